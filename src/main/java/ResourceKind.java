// The kind of a toolkit resource, with its Direct3D resource type.
final class ResourceKind {
    /**
     * 3 and 4 are Direct3D's texture and volume texture resource types.
     */
    static final ResourceKind TEXTURE = new ResourceKind(3);
    static final ResourceKind VOLUME = new ResourceKind(4);
    final int d3dType;

    ResourceKind(int d3dType) {
        this.d3dType = d3dType;
    }
}
