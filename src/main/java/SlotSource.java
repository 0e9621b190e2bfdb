/**
 * An interface that declares no methods.
 */
interface SlotSource {
}
