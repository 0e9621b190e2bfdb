/**
 * A static shared by every caller; it stays -1 while no track is queued.
 */
final class MusicQueue {

    // The track to play next, -1 when none.
    static int nextTrack = -1;
}
