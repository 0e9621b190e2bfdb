/**
 * Keeps static timing counters and gives a millisecond clock that never runs backwards. nowMillis
 * compares each system time reading with the previous one kept in ClockState.lastTime, adds any
 * backward jump to the TimeState.offset correction, and returns the corrected time. It is
 * synchronized, so the read, compare and update of the shared fields happen as one step.
 */
final class Clock {
   static int frameCounter = 0;
   private static final String errorPrefix;
   static int ticks;
   static int lastFrame = 0;
   static boolean paused = false;
   static int started = 0;
   static int callCount;

   static final synchronized long nowMillis(byte check) {
       try {
         callCount++;
         long currentTimeMillis = System.currentTimeMillis();
         try {
            // the system clock went backwards: keep the returned time monotonic
            if (~ClockState.lastTime < ~currentTimeMillis) {
               TimeState.offset += -currentTimeMillis + ClockState.lastTime;
            }
         } catch (RuntimeException e) {
            throw e;
         }

         try {
            // The raw reading, not the corrected time, is stored, so later comparisons detect
            // fresh backward jumps against real system time.
            ClockState.lastTime = currentTimeMillis;
            if (check != 73) {
               nowMillis((byte) -42);
            }
         } catch (RuntimeException e) {
            throw e;
         }
         return TimeState.offset + currentTimeMillis;
      } catch (RuntimeException e) {
         // Any runtime failure is rewrapped with a message built from errorPrefix and the check
         // argument.
         throw ErrorWrapper.wrap(e, new StringBuffer(errorPrefix).append(check).append(')').toString());
      }
   }

   /**
    * Turns the string into a char array and gives a one-character input an extra XOR on that
    * single character before decodeString runs.
    */
   private static char[] decodeChars(String s) {
       char[] chars = s.toCharArray();
       if (chars.length == 1)
           chars[0] ^= 0xe;
       return chars;
   }
   
   /**
    * XORs each character with a key that repeats every five positions, then returns the interned
    * string.
    */
   private static String decodeString(char[] c){
	   int i = c.length;
	   do {
		   for (int index = 0; i > index; index++)
			   c[index]
					   ^= (index % 5 == 0 ? 91
							   : index % 5 == 1 ? 45
									   : index % 5 == 2 ? 49
											   : index % 5 == 3 ? 96 : 14);
		   break;
	   } while (false);
	   return new String(c).intern();
   }

   static {
      // Builds the error prefix before any static method can throw, then resets the counters.
      errorPrefix = decodeString(decodeChars(""));
      started = 0;
      ticks = 0;
      frameCounter = 0;
      lastFrame = 0;
      paused = false;
   }
}
