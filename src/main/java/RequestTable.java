// The file requests by file id.
final class RequestTable extends CanvasBindingCache {
    static RequestTable instance = new RequestTable();

    RequestTable() {
        super(64);
    }

    /**
     * Calls the base put with the value first; check is unused.
     */
    final void put(int check, long id, PendingRequest request) {
        put(request, id, (byte) 0);
    }
}
