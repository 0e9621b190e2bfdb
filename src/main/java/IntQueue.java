/**
 * Holds two parallel int arrays, keys and values, both sized to the capacity given at
 * construction. Its static processPending walks the pending requests and moves those retried often
 * enough into the request table. It then zeroes the sent and received counts, calls reset and
 * release on the active stream and GL buffer, calls clear on the pending requests and sets loading
 * to false. Each method rewraps a RuntimeException with a prefix and its own arguments.
 */
final class IntQueue {
   static boolean active;
   static int lastIndex;
   int[] values;
   int capacity;
   int[] keys;
   static int processCount;
   private static final String[] ERROR_PREFIXES = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

   static {
      active = false;
   }

   IntQueue(int capacity) {
      try {
         this.capacity = capacity;
         this.keys = new int[this.capacity];
         this.values = new int[this.capacity];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[2] + capacity + ')');
      }
   }

   static boolean either(boolean first, boolean second) {
      try {
         // Both arguments are already evaluated at the call, so the result is simply true when
         // either one is true.
         return first | second;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[1] + first + ',' + second + ')');
      }
   }

   static final void processPending(int limit) {
      try {
         ++processCount;

         for(PendingRequest request = (PendingRequest)PendingQueues.requests.first((byte)-110); request != null; request = (PendingRequest)PendingQueues.requests.next(false)) {
            // ~retries is -retries - 1, so this holds only for retries of 2 or more: 2 gives -3,
            // which passes, while 1 gives -2, which does not.
            if(~request.retries < -2) {
               request.retries = 0;
               // The request is filed under the id of the KeyedNode held by its link's source,
               // with retries reset to 0 first, and its link is unlinked afterwards.
               RequestTable.instance.put(104, ((KeyedNode)request.link.source.data).id, request);
               request.link.unlink(29843);
            }
         }

         // Only a limit below 44 clears the active flag; for any other limit the flag is left as
         // it is.
         if(limit < 44) {
            active = false;
         }

         RequestCounters.sent = 0;
         RequestStats.received = 0;
         Streams.active.reset(-61);
         GLState.buffer.release(false);
         PendingQueues.requests.clear(29843);
         LoadState.loading = false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, ERROR_PREFIXES[0] + limit + ')');
      }
   }

   private static char[] toMaskedChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x45;
      }

      return chars;
   }

   private static String unmask(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 127;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 114;
            break;
         case 3:
            key = 90;
            break;
         default:
            key = 69;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
