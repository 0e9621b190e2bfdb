// The toolkit's default combine argument: the texture.
final class SessionState {
    static final TextureCombiner defaultArgument = new TextureCombiner(5890);
}
