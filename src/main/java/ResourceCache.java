/**
 * Loads ResourceRecord objects by id from an Archive and keeps the decoded ones in an ObjectCache
 * keyed by id. load checks the cache first; only on a miss does it read the file from the archive,
 * decode it and store the result. remove, evict and clear act on the same cache. The cache and the
 * archive are locked separately, so reading a file never holds the cache lock. load, evict, clear,
 * remove and the constructor each wrap runtime failures with ErrorWrapper, adding their arguments
 * to the message.
 */
final class ResourceCache {

    /**
     * Call counters shared by all instances and updated without a lock.
     */
    static int loadCount = 0;
    private ObjectCache recordCache = new ObjectCache(64);
    private Archive source;
    /**
     * The archive's file count from getFileCount, or 0 when no archive is given.
     */
    int size;
    static int flushCount;
    static int removeCount;
    static int initCount = 0;
    static int evictCount;
    /**
     * Message prefixes for the ErrorWrapper calls; each method uses one fixed index.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    final ResourceRecord load(int id, int variant) {
        try {
            loadCount++;
            ResourceRecord record;
            synchronized (this.recordCache) {
                record = (ResourceRecord) this.recordCache.get(0, id);
            }
            try {
                if (record != null)
                    return record;
            } catch (RuntimeException e) {
                throw e;
            }
            byte[] data;
            synchronized (this.source) {
                data = this.source.getFile(26225, id, variant);
            }
            record = new ResourceRecord();
            try {
                // A missing file still yields a cached record in its default state, so later loads
                // of that id skip the archive.
                if (data != null)
                    record.decode((byte) 58, new Buffer(data));
            } catch (RuntimeException e) {
                throw e;
            }
            synchronized (this.recordCache) {
                this.recordCache.put(115, id, record);
            }
            return record;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[5] + id + ',' + variant + ')');
        }
    }

    final void evict(int check) {
        try {
            evictCount++;
            synchronized (this.recordCache) {
                this.recordCache.compact(-62);
            }
            if (check >= 125)
                return;
            this.evict(-102);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[4] + check + ')');
        }
    }

    final void clear(byte check) {
        try {
            flushCount++;
            synchronized (this.recordCache) {
                if (check != -40)
                    this.recordCache = null;
                this.recordCache.clear(-31162);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[3] + check + ')');
        }
    }

    final void remove(int id, int check) {
        try {
            synchronized (this.recordCache) {
                // Dropping the id makes the next load for it reread and decode the file.
                this.recordCache.remove(26967, id);
            }
            try {
                if (check != 28343)
                    this.load(-25, 58);
            } catch (RuntimeException e) {
                throw e;
            }
            removeCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[6] + id + ',' + check + ')');
        }
    }

    ResourceCache(GameContext owner, int index, Archive source) {
        try {
            this.source = source;
            if (this.source == null) {
                this.size = 0;
                return;
            }
            this.size = this.source.getFileCount(16, (byte) 58);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[0] + (owner != null ? strings[1] : strings[2]) + ',' + index + ','
                    + (source != null ? strings[1] : strings[2]) + ')');
        }
    }

    /**
     * Only a one-character string gets an extra XOR on its single char; longer strings pass to
     * decode unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with position, so chars 0 and 5 share a key, and applying the same
            // XOR twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled String, so equal results share one instance.
        return new String(chars).intern();
    }

}
