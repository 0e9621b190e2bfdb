final class MusicCache {

    // A track already loaded for the pending music change; null when the change loads it from the archive.
    static MusicTrack current;
}
