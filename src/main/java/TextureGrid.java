// The size of the textures the generator makes.
final class TextureGrid {
    static int width = 128;
    static int height = 128;
}
