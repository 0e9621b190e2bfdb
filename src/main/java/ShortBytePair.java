/**
 * Stores a short array and a byte array as an ImageBuffer.
 */
final class ShortBytePair extends ImageBuffer {
   byte[] byteValues;
   short[] shortValues;

   ShortBytePair(short[] shorts, byte[] bytes) {
      this.shortValues = shorts;
      this.byteValues = bytes;
   }
}
