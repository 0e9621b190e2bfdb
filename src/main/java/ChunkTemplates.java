// The template of each 8x8 chunk of the scene per plane, -1 where there is none.
final class ChunkTemplates {
    /**
     * Stays null until built; an absent template reads -1, not 0.
     */
    static int[][][] templates;
}
