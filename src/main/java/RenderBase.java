/**
 * Declares abstract accessors that fetch bytes, ints and resource data by key and index, and holds
 * shared static buffers and a table. Its static updateCameraTransition blends the camera from
 * previous values towards current ones as ticks pass, and unload releases the static table and
 * buffers.
 */
abstract class RenderBase {
   static float[] floatBuffer;
   static int updateCount;
   static int state;
   static IndexedTable table;
   static int[] intBuffer;
   static int offset;
   private static final String[] ERROR_PREFIXES = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

   static {
      state = 1;
      intBuffer = new int[1];
      floatBuffer = new float[4];
      offset = 0;
      table = new IndexedTable(85, 2);
   }

   abstract void update(int value, boolean flag);

   abstract byte[] getBytes(int key, int index);

   abstract int getInt(int key, int index);

   public RenderBase() {
   }

   abstract ResourceData getData(boolean flag);

   static final void updateCameraTransition(int limit, int flags) {
      try {
         ++updateCount;
         int elapsed = -TransitionState.startTick + Clock.ticks;
         // ~elapsed is -elapsed - 1, so the transition ends once elapsed reaches -limit - 1. With
         // limit -101 that is 100 ticks, the point where progress below reaches 1.
         if(~elapsed <= limit) {
            FocusTarget.index = -1;
            TrackedEntity.index = -1;
            Instrument.state = 1;
            return;
         }

         int pitch = (int)CameraControl.pitch;
         // Java uses only the low five bits of an int shift count, so both shifts are by 8. Since
         // ~a < ~b means a > b, pitch is raised to at least minPitch >> 8.
         if(~(CameraLimits.minPitch >> -705162744) < ~pitch) {
            pitch = CameraLimits.minPitch >> -1781671512;
         }

         // When flag 4 is set, pitch is raised to at least the amplitude at index 4 plus 128.
         if(ShaderException.flags[4] && ~(CameraShake.amplitudes[4] + 128) < ~pitch) {
            pitch = CameraShake.amplitudes[4] - -128;
         }

         // Addition binds before &, so the sum is wrapped into the range 0 to 16383.
         int yaw = (int)YawState.yaw - -YawOffset.offset & 0x3fff;
         // With the shift counts reduced to their low five bits, the first argument is (600 +
         // (pitch >> 3) * 3) << 2; pitch 256 gives (600 + 96) << 2 = 2784.
         SceneCamera.place(600 + (pitch >> 1502415875) * 3 << -686995806, Session.baseX, ViewOrigin.z, 95, Terrain.heightAt(Players.local.posX, -108, Players.local.posY, Plane.level) - 200, pitch, yaw, flags);
         // eases from the previous camera values towards the current ones
         float progress = 1.0F - (-elapsed + 100) * (-elapsed + 100) * (100 + -elapsed) / 1E06F;
         // progress is 1 - (100 - elapsed)^3 / 1e6, which is 0 at elapsed 0, 0.875 at 50 and 1 at
         // 100. Each value becomes previous + progress * (current - previous).
         CameraX.current = (int)(PreviousCameraX.value + progress * (CameraX.current + -PreviousCameraX.value));
         CameraY.current = (int)((-PreviousCameraY.value + CameraY.current) * progress + PreviousCameraY.value);
         DateFormatBase.cameraZ = (int)(PreviousCameraZ.value + (DateFormatBase.cameraZ + -PreviousCameraZ.value) * progress);
         CameraPitch.current = (int)(PreviousCameraPitch.value + progress * (CameraPitch.current - PreviousCameraPitch.value));
         // Yaw runs on a circle of 16384 units, so a difference beyond half of it is wrapped to
         // take the shorter way: current 100 and previous 16000 give -15900, which becomes 484.
         int delta = CameraYaw.current - PreviousCameraYaw.value;
         if(delta > 8192) {
            delta -= 16384;
         } else if(delta < -8192) {
            delta += 16384;
            if(client.controlFlag != 0) {
               delta -= 16384;
            }
         }

         CameraYaw.current = (int)(delta * progress + PreviousCameraYaw.value);
         CameraYaw.current &= 0x3fff;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[1] + limit + ',' + flags + ')');
      }
   }

   /**
    * Drops the static table and buffers; a RuntimeException is rewrapped with the prefix and
    * check.
    */
   public static void unload(int check) {
      try {
         table = null;
         int unused = 62 % ((check - 7) / 37);
         floatBuffer = null;
         intBuffer = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[0] + check + ')');
      }
   }

   private static char[] toMaskedChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x6e;
      }

      return chars;
   }

   private static String unmask(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 2;
            break;
         case 1:
            key = 89;
            break;
         case 2:
            key = 82;
            break;
         case 3:
            key = 122;
            break;
         default:
            key = 110;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
