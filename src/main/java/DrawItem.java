// A map icon: its map function, its tile on the map and, once projected, its screen position.
final class DrawItem extends ImageBuffer {
    int id;
    int mapX;
    int mapY;
    int screenX;
    int screenY;

    DrawItem(int id) {
        this.id = id;
    }
}
