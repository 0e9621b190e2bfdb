final class ReleaseRegistry {
    static NodeRing entries = new NodeRing();
}
