final class MeshLoader {
    // Reads a model: vertex and face counts, then x, y, z of each vertex (signed shorts), then the three vertex
    // indices and the colour of each face (unsigned shorts).
    static final ModelData load(Archive archive, int group, int check, int file) {
        byte[] data = archive.getFile(check, group, file);
        // A missing file gives null, not an empty model.
        if (data == null) {
            return null;
        }
        Buffer buffer = new Buffer(data);
        int vertices = buffer.readUnsignedShort(0);
        int faces = buffer.readUnsignedShort(0);
        ModelData mesh = new ModelData(vertices, faces, 0);
        for (int i = 0; i < vertices; i++) {
            // Each coordinate is read unsigned and cast to short, which restores its sign, so
            // 65535 becomes -1.
            mesh.addVertex((short) buffer.readUnsignedShort(0), (short) buffer.readUnsignedShort(0), (short) buffer.readUnsignedShort(0), (byte) 0);
        }
        for (int i = 0; i < faces; i++) {
            int a = buffer.readUnsignedShort(0);
            int b = buffer.readUnsignedShort(0);
            int c = buffer.readUnsignedShort(0);
            // The face type, priority and alpha are 0, the label is -1 and the material is -1.
            mesh.addTriangle(a, b, (byte) 0, (byte) 0, (byte) 0, (short) buffer.readUnsignedShort(0), (byte) -1, c, (short) -1);
        }
        // Every vertex that was read counts as used.
        mesh.usedVertexCount = mesh.vertexCount;
        return mesh;
    }
}
