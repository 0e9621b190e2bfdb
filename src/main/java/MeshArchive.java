final class MeshArchive {
    // the archive of models
    static Archive store;
}
