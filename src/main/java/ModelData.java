// The decoded model that the toolkits build their models from.
final class ModelData {
    Vertex[] vertices;
    Bone[] bones;
    BoneAnimation[] animations;
    /**
     * The number of vertices added so far, which is also the index addVertex fills next.
     */
    int vertexCount;
    /**
     * MeshLoader sets this to vertexCount once all vertices are read.
     */
    int usedVertexCount;
    int[] vertexX;
    int[] vertexY;
    int[] vertexZ;
    int[] vertexLabels;
    short[] vertexFlags;
    /**
     * The number of faces added so far, which is also the index addTriangle fills next.
     */
    int faceCount;
    short[] faceA;
    short[] faceB;
    short[] faceC;
    byte[] faceTypes;
    byte[] facePriorities;
    byte[] faceAlphas;
    byte[] faceLabels;
    short[] faceColors;
    short[] faceMaterials;
    int[] faceGroups;
    byte priority;
    short[] faceTextureIndices;
    /**
     * The number of texture mappings added so far, which is also the index addTextureMapping fills
     * next.
     */
    int textureCount;
    byte[] textureTypes;
    short[] textureP;
    short[] textureM;
    short[] textureN;
    int[] textureScaleX;
    int[] textureScaleY;
    int[] textureScaleZ;
    byte[] textureRotations;
    byte[] textureDirections;
    int[] textureSpeeds;
    int[] textureU;
    int[] textureV;

    /**
     * Leaves every array null, so the add methods cannot be used on a model made this way.
     */
    ModelData() {
    }

    // A model to be built with addVertex / addTriangle / addTextureMapping (LightHalo).
    ModelData(int vertexCapacity, int faceCapacity, int textureCapacity) {
        vertexX = new int[vertexCapacity];
        vertexY = new int[vertexCapacity];
        vertexZ = new int[vertexCapacity];
        vertexLabels = new int[vertexCapacity];
        faceA = new short[faceCapacity];
        faceB = new short[faceCapacity];
        faceC = new short[faceCapacity];
        faceTypes = new byte[faceCapacity];
        facePriorities = new byte[faceCapacity];
        faceAlphas = new byte[faceCapacity];
        faceLabels = new byte[faceCapacity];
        faceColors = new short[faceCapacity];
        faceMaterials = new short[faceCapacity];
        textureTypes = new byte[textureCapacity];
        textureP = new short[textureCapacity];
        textureM = new short[textureCapacity];
        textureN = new short[textureCapacity];
        textureScaleX = new int[textureCapacity];
        textureScaleY = new int[textureCapacity];
        textureScaleZ = new int[textureCapacity];
        textureRotations = new byte[textureCapacity];
        textureDirections = new byte[textureCapacity];
        textureSpeeds = new int[textureCapacity];
    }

    /**
     * Returns the index it filled and then advances the count; once capacity is full, the store
     * throws ArrayIndexOutOfBoundsException before the count changes.
     */
    final int addVertex(int x, int y, int z, byte check) {
        vertexX[vertexCount] = x;
        vertexY[vertexCount] = y;
        vertexZ[vertexCount] = z;
        return vertexCount++;
    }

    /**
     * The third vertex index c comes after label in the argument list; all three indices are
     * narrowed to short, so only values up to 32767 keep their value.
     */
    final int addTriangle(int a, int b, byte type, byte priority, byte alpha, short color, byte label, int c, short material) {
        faceA[faceCount] = (short) a;
        faceB[faceCount] = (short) b;
        faceC[faceCount] = (short) c;
        faceTypes[faceCount] = type;
        facePriorities[faceCount] = priority;
        faceAlphas[faceCount] = alpha;
        faceColors[faceCount] = color;
        faceLabels[faceCount] = label;
        faceMaterials[faceCount] = material;
        return faceCount++;
    }

    /**
     * textureTypes is not written here and keeps its zero; the short scales and the byte speed are
     * widened into int arrays.
     */
    final int addTextureMapping(int check, short scaleX, short p, short m, short n, byte rotation, byte direction, byte speed,
            short scaleY, short scaleZ) {
        textureScaleX[textureCount] = scaleX;
        textureP[textureCount] = p;
        textureM[textureCount] = m;
        textureN[textureCount] = n;
        textureRotations[textureCount] = rotation;
        textureDirections[textureCount] = direction;
        textureSpeeds[textureCount] = speed;
        textureScaleY[textureCount] = scaleY;
        textureScaleZ[textureCount] = scaleZ;
        return textureCount++;
    }

    // Turns the vertices by roll (about z), then pitch (about x), then yaw (about y), in 16384ths of a turn.
    final void rotate(int yaw, int check, int pitch, int roll) {
        for (int i = 0; i < vertexCount; i++) {
            int x = vertexX[i];
            int y = vertexY[i];
            int z = vertexZ[i];
            // t holds the new x so that y can still be computed from the old x; for example, with
            // cosine[roll] 0 and sine[roll] 16384, the point (100, 0) becomes (0, 100).
            int t = x * Trig.cosine[roll] - y * Trig.sine[roll] >> 14;
            y = x * Trig.sine[roll] + y * Trig.cosine[roll] >> 14;
            x = t;
            t = y * Trig.cosine[pitch] - z * Trig.sine[pitch] >> 14;
            z = y * Trig.sine[pitch] + z * Trig.cosine[pitch] >> 14;
            y = t;
            // The yaw step puts the sine's sign on the other term from the two steps before it.
            t = x * Trig.cosine[yaw] + z * Trig.sine[yaw] >> 14;
            z = z * Trig.cosine[yaw] - x * Trig.sine[yaw] >> 14;
            vertexX[i] = t;
            vertexY[i] = y;
            vertexZ[i] = z;
        }
    }
}
