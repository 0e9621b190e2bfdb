/**
 * An abstract class with no members, taken as the source by NativeRenderer's mix drawing calls.
 */
abstract class MixSource {
}
