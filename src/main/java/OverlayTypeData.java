// An underlay floor type: its colour as the sums the ground blending adds up (hue weighted by chroma).
final class OverlayTypeData {
    int hue;
    int saturation;
    int lightness;
    int hueWeight;

    // Opcodes: 1 colour (RGB, 3 bytes); 0 ends.
    OverlayTypeData(Buffer in) {
        for (int op = in.readUnsignedByte(0); op != 0; op = in.readUnsignedByte(0)) {
            if (op == 1) {
                int[] hsl = ColorTables.rgbToHsl(in.readMedium((byte) 0));
                saturation = hsl[1];
                lightness = hsl[2];
                hueWeight = hsl[3];
                // Hue is stored pre-multiplied by hueWeight / 256, so summing over tiles weights
                // each hue by chroma. For example, hue 100 with weight 128 stores 50.
                hue = hsl[0] * hueWeight / 256;
            }
        }
    }
}
