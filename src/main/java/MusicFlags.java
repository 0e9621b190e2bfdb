final class MusicFlags {

    // A music change waits for the player.
    static boolean changePending;
}
