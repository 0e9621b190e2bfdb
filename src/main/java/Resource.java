/**
 * Declares no methods.
 */
interface Resource {
}
