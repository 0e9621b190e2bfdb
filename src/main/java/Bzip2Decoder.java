/**
 * Holds a decoder's working state: a bit buffer, read and write positions, and lookup arrays that
 * the constructor allocates at fixed sizes. The static members are handled separately: a class
 * initializer sets up sharedValues and lastValue, and unload clears them. Two private helpers turn
 * character arrays into interned strings, which serve as the prefix of wrapped error messages.
 */
final class Bzip2Decoder {
   int blockSize;
   byte outByte;
   int[] mtfBase;
   int[] byteCounts;
   int readPos = 0;
   byte[] selectorMtf;
   byte[] selectors;
   boolean[] inUse16 = new boolean[16];
   byte[] mtfValues;
   int[] cumulativeCounts;
   int[][] limits;
   int tablePos;
   byte[] seqToUnseq;
   byte[][] codeLengths;
   int blocksUsed;
   int bitBuffer;
   int[] minLengths;
   int writePos;
   boolean[] inUse;
   int bitsLive;
   int[][] bases;
   byte[] input;
   int inputOffset;
   int inputLength;
   int originPointer;
   static int[] sharedValues;
   static int lastValue;
   int symbolsInUse;
   int outputLength;
   int outputOffset;
   int runLength;
   byte[] output;
   int firstIndex;
   int[][] perms;
   private static final String ERROR_PREFIX = unmask(toMaskedChars(""));

   static {
      sharedValues = new int[3];
      lastValue = 0;
   }

   /**
    * Nulls sharedValues on every call, but sets lastValue to 127 only when check is not 16. A
    * RuntimeException is rewrapped with the prefix, check and a closing parenthesis.
    */
   public static void unload(int check) {
      try {
         sharedValues = null;
         if(check == 16) {
            return;
         }

         lastValue = 127;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIX + check + ')');
      }
   }

   /**
    * Allocates six tables of 258 entries each for code lengths, limits, bases and perms, and two
    * selector arrays of 18002 entries each; the scalar counters keep their zero defaults.
    */
   Bzip2Decoder() {
      this.mtfBase = new int[16];
      this.cumulativeCounts = new int[257];
      this.limits = new int[6][258];
      this.byteCounts = new int[256];
      this.mtfValues = new byte[4096];
      this.inUse = new boolean[256];
      this.selectors = new byte[18002];
      this.seqToUnseq = new byte[256];
      this.codeLengths = new byte[6][258];
      this.minLengths = new int[6];
      this.selectorMtf = new byte[18002];
      this.writePos = 0;
      this.bases = new int[6][258];
      this.perms = new int[6][258];
   }

   /**
    * Flips a one-character array against a fixed constant; an array of any other length comes back
    * unchanged.
    */
   private static char[] toMaskedChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x74;
      }

      return chars;
   }

   private static String unmask(char[] chars) {
      int length = chars.length;

      // Each character is XORed with one of five keys chosen by its position modulo 5, so
      // positions 0 and 5 share a key; the result is interned.
      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 27;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 56;
            break;
         case 3:
            key = 97;
            break;
         default:
            key = 116;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
