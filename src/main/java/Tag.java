/**
 * Carries a volatile label and index, with static helpers around it. initialize writes a fixed
 * series of values into the current option store and then saves them, resets renderer setup and
 * marks the canvas binding cache dirty. A RuntimeException in reset, initialize or the constructor
 * is rethrown through ErrorWrapper with a message built from a stored prefix and the arguments.
 * The stored prefixes are built at class load by two char-XOR helpers.
 */
final class Tag extends ImageBuffer {
    static Archive shared;
    /**
     * Incremented once per initialize call.
     */
    static int loadCount;
    static int counter;
    /**
     * Starts at -1; volatile makes writes visible to other threads without locking.
     */
    volatile int index = -1;
    volatile String label;
    /**
     * Five message prefixes built by running each literal through toXorChars and then fromXorChars
     * at class initialization.
     */
    private static final String[] encodedStrings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    /**
     * Clears the shared archive; the flag only appears in the error message if that fails.
     */
    public static void reset(byte flag) {
        try {
            shared = null;
            if (flag == -117) return;
            shared = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[4]).append(flag).append(')').toString());
        }
    }

    /**
     * Each set call gets a first argument and a third argument of 187, screenMode + 187, or
     * screenMode ^ 0xbb. For screenMode 0 all three forms equal 187; for 1 they are 187, 188 and
     * 186.
     */
    static final void initialize(boolean flag, int screenMode) {
        try {
            loadCount++;
            OptionStore.current.set(0, OptionStore.current.brightness, 187);
            OptionStore.current.set(0, OptionStore.current.detailLevel, screenMode + 187);
            OptionStore.current.set(1, OptionStore.current.sceneryMode, 187);
            OptionStore.current.set(1, OptionStore.current.renderMode, screenMode + 187);
            OptionStore.current.set(0, OptionStore.current.groundDecor, 187);
            OptionStore.current.set(0, OptionStore.current.idleAnimations, 187);
            OptionStore.current.set(0, OptionStore.current.flickerEffects, 187);
            OptionStore.current.set(0, OptionStore.current.characterShadows, 187);
            OptionStore.current.set(0, OptionStore.current.shadowQuality, screenMode + 187);
            OptionStore.current.set(0, OptionStore.current.textureQuality, screenMode ^ 0xbb);
            OptionStore.current.set(0, OptionStore.current.fogEnabled, 187);
            OptionStore.current.set(0, OptionStore.current.antialiasing, screenMode ^ 0xbb);
            OptionStore.current.set(0, OptionStore.current.bloomEnabled, 187);
            OptionStore.current.set(0, OptionStore.current.particleLevel, 187);
            OptionStore.current.set(0, OptionStore.current.lightingDetail, 187);
            OptionStore.current.set(0, OptionStore.current.waterDetail, 187);
            OptionStore.current.set(0, OptionStore.current.customCursors, 187);
            OptionStore.current.set(0, OptionStore.current.hdrEnabled, 187);
            OptionStore.current.set(0, OptionStore.current.skyboxMode, screenMode ^ 0xbb);
            // Here the first argument is screenMode itself, unlike the constant 0, 1 or 2 used
            // elsewhere.
            OptionStore.current.set(screenMode, OptionStore.current.screenMode, screenMode ^ 0xbb);
            // The refresh runs after the screen mode is set and before the audio and music levels
            // are set.
            SceneRefresher.refresh((byte) 82);
            OptionStore.current.set(2, OptionStore.current.audioLevel, 187);
            OptionStore.current.set(1, OptionStore.current.musicLevel, screenMode ^ 0xbb);
            // Saving follows all of the set calls, so the stored options include every value
            // above.
            OptionSaver.save((byte) 118);
            RendererSetup.reset(-35);
            CanvasBindingCache.dirty = true;
        } catch (RuntimeException e) { throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[0]).append(flag).append(',').append(screenMode).append(')').toString()); }
    }

    /**
     * If the assignment throws, the error message takes the fourth prefix followed by the second
     * prefix when label is non-null, or the third when it is null.
     */
    Tag(String label) {
        try {
            this.label = label;
        } catch (RuntimeException e) {
            StringBuffer buffer;
            String text;
            choose: {
                try {
                    buffer = new StringBuffer(encodedStrings[3]);
                    if (label != null) {
                        text = encodedStrings[1];
                        break choose;
                    }
                } catch (RuntimeException inner) {
                    throw inner;
                }
                text = encodedStrings[2];
            }
            throw ErrorWrapper.wrap(e, buffer.append(text).append(')').toString());
        }
    }

    /**
     * Only a one-char array is changed, with that char XORed by 0x1b; longer or empty input comes
     * back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 0x1b;
        return cs;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, so the caller's array is
     * overwritten; index 6, for example, uses the key for position 1, which is 91.
     */
    private static String fromXorChars(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; length > i; i++) {
            char[] copy = chars;
            int pos = i;
            char c = copy[pos];
            int key;
            switch (i % 5) {
                case 0: key = 24; break;
                case 1: key = 91; break;
                case 2: key = 73; break;
                case 3: key = 61; break;
                default: key = 27; break;
            }
            copy[pos] = (char) (c ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
    static {
        counter = 0;
    }
}
