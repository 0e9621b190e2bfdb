/**
 * An ImageBuffer subtype whose subclasses define how each one releases itself.
 */
abstract class Releasable extends ImageBuffer {

    abstract void release();
}
