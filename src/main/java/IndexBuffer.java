/**
 * An empty marker interface, implemented by the MixTarget terrain blocks.
 */
interface IndexBuffer {
}
