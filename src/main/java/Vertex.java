/**
 * An integer position x, y, z with a three-by-three matrix of ints.
 */
final class Vertex {
    int x;
    int y;
    int z;
    int m00;
    int m01;
    int m02;
    int m10;
    int m11;
    int m12;
    int m20;
    int m21;
    int m22;
}
