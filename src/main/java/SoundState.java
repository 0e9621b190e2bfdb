/**
 * Static audio state: a volume, a counter, the current Renderer and a small int buffer. clearState
 * drops the buffer and the current renderer. The static blocks run in source order, so errorPrefix
 * is decoded before buffer is allocated with 8 slots.
 */
final class SoundState {
   static float volume = 0.0F;
   static int counter = 0;
   static Renderer currentSound = null;
   private static final String errorPrefix;
   static int[] buffer;

   /**
    * After this call buffer is null until something assigns it again; the static initializer does
    * not run a second time.
    */
   public static void clearState(int i) {
	   try {
		   buffer = null;
		   currentSound = null;
		   if (i != 8) {
			   currentSound = null;
		   }
	   }
	   catch (RuntimeException e) {
		   // Failures are rewrapped with errorPrefix and the argument.
		   throw ErrorWrapper.wrap(e, new StringBuffer(errorPrefix).append(i).append(')').toString());
	   }
   }

   static {
      errorPrefix = decodeString(decodeChars(""));
   }
   
   /**
    * Converts the string to chars, adding an extra XOR only when the input has exactly one
    * character.
    */
   private static char[] decodeChars(String s) {
       char[] chars = s.toCharArray();
       if (chars.length == 1)
           chars[0] ^= 0x75;
       return chars;
   }
   
   /**
    * XORs each character with a key that repeats every five positions, then interns the result.
    */
   private static String decodeString(char[] c) {
       int i = c.length;
       while (true) {
           for (int count = 0; i > count; count++) {
               c[count] ^= (char) (count % 5 == 0 ? 75 : count %
               5 == 1 ? 117 : count % 5 == 2 ? 84 : count % 5 == 3 ? 74 : 117);
           }
           break;
       }
       return new String(c).intern();
   }
   
   static {
	   // This allocation runs only once, when the class is loaded.
	   buffer = new int[8];
   }
}
