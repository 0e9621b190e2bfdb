final class MusicLoader {

    // Loads the track (group, file) from the archive and plays it at once at the volume.
    static final void play(int fileId, int check, int volume, Archive archive, int groupId, boolean loop) {
        MusicTrack track = MusicTrack.load(archive, fileId, groupId);
        // A track that fails to load is ignored, and whatever is playing carries on.
        if (track != null) {
            // Starts at once, with no fade-out.
            MusicPlayer.start(track, volume, loop);
        }
    }
}
