// Whether files are being loaded.
final class LoadState {
    /**
     * This stays false until some caller sets it to true.
     */
    static boolean loading;
}
