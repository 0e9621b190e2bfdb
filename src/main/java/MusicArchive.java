final class MusicArchive {

    // The archive that music tracks are loaded from.
    static Archive index;
}
