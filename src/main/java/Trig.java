// Sine and cosine of 16384 steps to the circle, scaled by 16384.
final class Trig {
    static int[] sine = new int[16384];
    static int[] cosine = new int[16384];

    static {
        for (int i = 0; i < 16384; i++) {
            // Index 4096 is a quarter turn: sine 16384, and cosine 0 after truncation.
            sine[i] = (int) (16384.0 * Math.sin(i * Math.PI / 8192.0));
            cosine[i] = (int) (16384.0 * Math.cos(i * Math.PI / 8192.0));
        }
    }
}
