// What follows the loading of the area catalogue: the tile shape masks are made ready for drawing.
final class MapEvents {
    static final void onLoaded(int check, boolean reload, boolean shapes) {
        // The masks are built only once; later loads keep them whatever the flags say.
        if (MapRenderer.tileOverlays == null) {
            MapRenderer.tileOverlays = MapHelper.buildShapes();
        }
    }
}
