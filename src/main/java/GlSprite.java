// A sprite of the OpenGL toolkit held in a texture (the mask a GL font draws through).
final class GlSprite extends MixSource {
    GlTexture texture;
}
