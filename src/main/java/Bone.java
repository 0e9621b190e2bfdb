/**
 * Groups an id, a linked shared bone, a matrix, and x, y, z.
 */
final class Bone {
    int id;
    Bone shared;
    AbstractBuffer matrix;
    int x;
    int y;
    int z;
}
