final class MusicSwitcher {

    // Fades the music playing out, then plays the track given, or else the track (group, file) of the archive.
    static final void switchTo(MusicTrack track, Archive archive, byte check, int fileId, int volume, boolean loop,
            int groupId) {
        // A track that is given skips the archive. A failed load gives null, which fades to
        // silence.
        if (track == null) {
            track = MusicTrack.load(archive, fileId, groupId);
        }
        MusicPlayer.fadeTo(track, volume, loop);
    }
}
