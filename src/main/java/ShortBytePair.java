final class ShortBytePair extends ImageBuffer {
   byte[] bytes;
   short[] shorts;

   ShortBytePair(short[] shorts, byte[] bytes) {
      this.shorts = shorts;
      this.bytes = bytes;
   }
}
