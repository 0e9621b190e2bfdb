/**
 * Declares no methods.
 */
interface SceneObject {
}
