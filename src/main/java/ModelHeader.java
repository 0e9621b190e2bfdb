/**
 * Plain holder for a model's version byte, vertex and face counts, and arrays of indices, colours,
 * textures, priorities, alphas, offsets and lengths.
 */
final class ModelHeader {

    byte version;

    short[] vertexIndices;

    int[] offsets;

    short[] faceIndices;

    short[] colors;

    short[] textures;

    short vertexCount;

    short[] priorities;

    int[] lengths;

    short[] alphas;

    short faceCount;

    public ModelHeader() {
    }
}
