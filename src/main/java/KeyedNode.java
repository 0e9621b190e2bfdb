// A node that carries its id.
final class KeyedNode extends ImageBuffer {
    /**
     * This id is stored apart from the key that ImageBuffer already carries.
     */
    long id;
}
