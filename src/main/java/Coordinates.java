/**
 * Holds an origin and a size as four ints; the copy constructor copies all four from another
 * instance, which must not be null.
 */
final class Coordinates {

    int originX;

    int originY;

    int width;

    int height;

    Coordinates(Coordinates other) {
        this.originX = other.originX;
        this.originY = other.originY;
        this.width = other.width;
        this.height = other.height;
    }

    public Coordinates() {
    }
}
