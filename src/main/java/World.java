// The overlay floor types of the map: one file per type in a group of the config archive.
final class World {
    static int sent;
    int floorCount;
    int backgroundFloor = -1;
    private FloorDef[] floors;

    World(Archive archive, int group) {
        int[] ids = archive.getFileIds((byte) 0, group);
        // Sized by the highest id, not the count: ids 0, 2, 5 give 6 slots, and slots 1, 3, 4 stay
        // null.
        floorCount = ids == null || ids.length == 0 ? 0 : ids[ids.length - 1] + 1;
        floors = new FloorDef[floorCount];
        for (int i = 0; ids != null && i < ids.length; i++) {
            floors[ids[i]] = new FloorDef(new Buffer(archive.getFile(0, group, ids[i])));
            if (floors[ids[i]].background) {
                // When several floors are background, the last one in id order wins; -1 means
                // none.
                backgroundFloor = ids[i];
            }
        }
    }

    final FloorDef getFloor(int check, int id) {
        return floors[id];
    }
}
