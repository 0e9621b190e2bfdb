// The animation frames by index.
final class AnimationFrames {
    static AnimationFrame[] frames = new AnimationFrame[0];

    /**
     * check is ignored; frames starts empty, so any index throws until it is filled.
     */
    static AnimationFrame lookup(int check, int index) {
        return frames[index];
    }
}
