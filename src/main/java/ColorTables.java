// Colour conversions: the RGB of every packed HSL value (6 bits hue, 3 saturation, 7 lightness) and back.
final class ColorTables {
    /**
     * Index bits: hue 10..15, saturation 7..9, lightness 0..6, so every 16-bit value is a colour.
     * For example, 960 (saturation 7, lightness 64, hue 0) gives 0xff0202.
     */
    static int[] hslToRgb = new int[65536];

    static {
        for (int hsl = 0; hsl < 65536; hsl++) {
            double lightness = (hsl & 0x7f) / 127.0;
            double chroma = (1 - Math.abs(2 * lightness - 1)) * (hsl >> 7 & 7) / 7.0;
            // Hue 0..63 maps onto sextants 0..6. The sector picks which of r, g and b take the
            // chroma and which takes the second component.
            double h = (hsl >> 10) * 6 / 64.0;
            int sector = (int) h;
            double second = chroma * (1 - Math.abs(h % 2 - 1));
            double base = lightness - chroma / 2;
            double r = sector == 0 || sector == 5 ? chroma : sector == 1 || sector == 4 ? second : 0;
            double g = sector == 1 || sector == 2 ? chroma : sector == 0 || sector == 3 ? second : 0;
            double b = sector == 3 || sector == 4 ? chroma : sector == 2 || sector == 5 ? second : 0;
            hslToRgb[hsl] = (int) Math.round((r + base) * 255) << 16 | (int) Math.round((g + base) * 255) << 8
                    | (int) Math.round((b + base) * 255);
        }
    }

    // Hue, saturation, lightness (each 0..255) of an RGB colour, and its chroma (at least 1) as the weight of its hue.
    static final int[] rgbToHsl(int rgb) {
        int r = rgb >> 16 & 0xff;
        int g = rgb >> 8 & 0xff;
        int b = rgb & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        int chroma = max - min;
        // Greys have no hue, and a weight of 1 keeps them from weighing zero.
        if (chroma == 0) {
            return new int[] {0, 0, (max + min) / 2, 1};
        }
        double h = max == r ? (g - b) / (double) chroma : max == g ? 2 + (b - r) / (double) chroma : 4 + (r - g) / (double) chroma;
        int hue = (int) ((h < 0 ? h + 6 : h) * 256 / 6) & 0xff;
        // With chroma above 0, max + min lies in 1..509, so the divisor is at least 1.
        return new int[] {hue, chroma * 255 / (255 - Math.abs(max + min - 255)), (max + min) / 2, chroma};
    }

    // An RGB colour as packed HSL.
    static final int packRgb(int rgb) {
        int[] hsl = rgbToHsl(rgb);
        // Only hue, saturation and lightness go into the packed value; the chroma weight is
        // dropped.
        return TileStack.packHsl(hsl[0], 0, hsl[1], hsl[2]);
    }
}
