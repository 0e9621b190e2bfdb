// The colour combine modes of the toolkit.
final class ColorCombiner {
    /**
     * One shared instance; final, so the field can't be reassigned.
     */
    static final TextureCombiner modulate = new TextureCombiner(8448);
}
