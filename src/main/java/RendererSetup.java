// Marks the renderer to be set up again with the new options.
final class RendererSetup {
    static boolean pending;

    /**
     * Only sets the flag; the setup is done by whatever reads pending.
     */
    static final void reset(int check) {
        pending = true;
    }
}
