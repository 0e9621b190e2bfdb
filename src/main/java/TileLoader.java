/**
 * Fills one row of red, green and blue channel arrays from the inherited pixel image, repeating
 * the image in both directions. It also keeps static lookup data, which unload releases.
 */
final class TileLoader extends TextureOp {
   static int generateCount;
   static int[] sizeTable;
   static int selectedIndex;
   static NodeCache nodeCache;
   private static final String[] ERROR_PREFIXES = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

   static {
      sizeTable = new int[]{28, 35, 40, 44};
      selectedIndex = -2;
      nodeCache = new NodeCache(64);
   }

   public TileLoader() {
   }

   final int[][] getRowColours(int row, int check) {
      // The control flag is read before the try and decides whether the first pass of the loop
      // below checks its bound.
      int controlFlag = client.controlFlag;

      try {
         ++generateCount;
         NativeGlyphBatch.rowOwner = this;
         int[][] channels = NativeGlyphBatch.getRow((byte)83, row);
         if(check < 126) {
            getRowColours(60, 94);
         }

         if(NativeGlyphBatch.needsUpdate && prepareImage((byte)61)) {
            int[] red = channels[0];
            int[] green = channels[1];
            int[] blue = channels[2];
            // The row wraps by imageHeight here and x wraps by imageWidth below, so rows and
            // columns past the image repeat it.
            int rowOffset = imageHeight * (row % imageHeight);
            // with the control flag set, the first pixel is written before the bound is checked
            boolean checkBound = controlFlag == 0;

            for(int x = 0; !checkBound || x < TextureGrid.width; ++x) {
               checkBound = true;
               int pixel = pixels[x % imageWidth + rowOffset];
               // Java keeps only the low five bits of a shift count, so the shifts are << 4, >> 4
               // and >> 12. Each moves its channel's byte to bits 4 to 11, the bits of the 4080
               // (0xff0) mask, so pixel 0xFF8040 gives blue 1024, green 2048 and red 4080.
               blue[x] = BitUtil.and(pixel << 255060196, 4080);
               green[x] = BitUtil.and(pixel, 65280) >> -1389898780;
               red[x] = BitUtil.and(4080, pixel >> -1632826484);
            }
         }

         return channels;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[0] + row + ',' + check + ')');
      }
   }

   /**
    * Nulls nodeCache and sizeTable, and check 11 returns right after; a RuntimeException is
    * rewrapped with the prefix and check.
    */
   public static void unload(byte check) {
      try {
         nodeCache = null;
         sizeTable = null;
         if(check == 11) {
            return;
         }

         nodeCache = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[1] + check + ')');
      }
   }

   private static char[] toMaskedChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x64;
      }

      return chars;
   }

   private static String unmask(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 49;
            break;
         case 2:
            key = 86;
            break;
         case 3:
            key = 115;
            break;
         default:
            key = 100;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
