// The texture flags the toolkit sets on glyph textures.
final class TextureFlags {
    static final ListEntry glyphFlags = new ListEntry();
}
