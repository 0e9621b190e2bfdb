/**
 * Holds five shared amplitude ints, all zero at class load.
 */
final class CameraShake {
    static int[] amplitudes = new int[5];
}
