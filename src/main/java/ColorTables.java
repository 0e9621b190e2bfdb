// Colour conversions: the RGB of every packed HSL value (6 bits hue, 3 saturation, 7 lightness) and back.
final class ColorTables {
    static int[] hslToRgb = new int[65536];

    static {
        for (int hsl = 0; hsl < 65536; hsl++) {
            double hue = (hsl >> 10 & 0x3f) / 64.0 + 1 / 128.0;
            double saturation = (hsl >> 7 & 7) / 8.0 + 1 / 16.0;
            double lightness = (hsl & 0x7f) / 128.0;
            double q = lightness < 0.5 ? lightness * (1 + saturation) : lightness + saturation - lightness * saturation;
            double p = 2 * lightness - q;
            int r = (int) (channel(p, q, hue + 1 / 3.0) * 256);
            int g = (int) (channel(p, q, hue) * 256);
            int b = (int) (channel(p, q, hue - 1 / 3.0) * 256);
            hslToRgb[hsl] = Math.min(r, 255) << 16 | Math.min(g, 255) << 8 | Math.min(b, 255);
        }
    }

    private static double channel(double p, double q, double t) {
        if (t < 0) {
            t++;
        } else if (t > 1) {
            t--;
        }
        if (t < 1 / 6.0) {
            return p + (q - p) * 6 * t;
        }
        if (t < 1 / 2.0) {
            return q;
        }
        if (t < 2 / 3.0) {
            return p + (q - p) * (2 / 3.0 - t) * 6;
        }
        return p;
    }

    // Hue, saturation, lightness (each 0..255) and the chroma weight of an RGB colour.
    static final int[] rgbToHsl(int rgb) {
        double r = (rgb >> 16 & 0xff) / 256.0;
        double g = (rgb >> 8 & 0xff) / 256.0;
        double b = (rgb & 0xff) / 256.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double hue = 0;
        double saturation = 0;
        double lightness = (max + min) / 2;
        if (max != min) {
            saturation = lightness < 0.5 ? (max - min) / (max + min) : (max - min) / (2 - max - min);
            if (max == r) {
                hue = (g - b) / (max - min);
            } else if (max == g) {
                hue = 2 + (b - r) / (max - min);
            } else {
                hue = 4 + (r - g) / (max - min);
            }
            hue /= 6;
            if (hue < 0) {
                hue++;
            }
        }
        int weight = (int) ((lightness < 0.5 ? saturation * lightness : saturation * (1 - lightness)) * 512);
        return new int[] {(int) (hue * 256), (int) (saturation * 256), (int) (lightness * 256), Math.max(weight, 1)};
    }

    // An RGB colour as packed HSL.
    static final int packRgb(int rgb) {
        int[] hsl = rgbToHsl(rgb);
        return TileStack.packHsl(hsl[0], 0, hsl[1], hsl[2]);
    }
}
