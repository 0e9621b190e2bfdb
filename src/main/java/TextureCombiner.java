// A texture-environment value of the toolkit (a combine mode or a combine source), as its GL enum.
final class TextureCombiner {
    static final TextureCombiner replace = new TextureCombiner(7681);
    final int value;

    TextureCombiner(int value) {
        this.value = value;
    }
}
