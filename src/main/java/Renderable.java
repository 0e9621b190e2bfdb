/**
 * Marker interface that adds no members to SceneObject.
 */
interface Renderable extends SceneObject {
}
