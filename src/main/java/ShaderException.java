/**
 * An exception type that carries a shared array of five flags, all false at first.
 */
final class ShaderException extends Exception {
    static boolean[] flags = new boolean[5];
}
