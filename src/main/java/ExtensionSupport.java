import jaggl.OpenGL;

// The OpenGL extensions the texture loads use: renders a normal map from a height texture.
final class ExtensionSupport {

    final boolean isAvailable(byte check) {
        return OpenGL.glGetString(7939).indexOf("GL_EXT_framebuffer_object") >= 0;
    }

    /** Fills target (RGBA) with the normals of the heights in source (luminance), their slopes scaled by scale. */
    final boolean tryLoad(TextureRegion source, int check, TextureRegion target, float scale) {
        if (!isAvailable((byte) 0)) {
            return false;
        }
        int w = source.width;
        int h = source.height;
        int d = source.depth;
        byte[] heights = new byte[w * h * d];
        OpenGL.glBindTexture(32879, source.id);
        OpenGL.glGetTexImageub(32879, 0, source.format, 5121, heights, 0);
        byte[] texels = new byte[w * h * d * 4];
        for (int z = 0; z < d; z++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int at = (z * h + y) * w;
                    float dx = (heights[at + (x + 1) % w] & 255) - (heights[at + (x + w - 1) % w] & 255);
                    float dy = (heights[(z * h + (y + 1) % h) * w + x] & 255) - (heights[(z * h + (y + h - 1) % h) * w + x] & 255);
                    float nx = -dx * scale / 255.0f;
                    float ny = -dy * scale / 255.0f;
                    float length = (float) Math.sqrt(nx * nx + ny * ny + 1.0f);
                    int out = (at + x) * 4;
                    texels[out] = (byte) (int) ((nx / length + 1.0f) * 127.5f);
                    texels[out + 1] = (byte) (int) ((ny / length + 1.0f) * 127.5f);
                    texels[out + 2] = (byte) (int) ((1.0f / length + 1.0f) * 127.5f);
                    texels[out + 3] = heights[at + x];
                }
            }
        }
        OpenGL.glBindTexture(32879, target.id);
        OpenGL.glTexImage3Dub(32879, 0, 6408, w, h, d, 0, 6408, 5121, texels, 0);
        return true;
    }
}
