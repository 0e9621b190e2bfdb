// The base of the audio sample nodes.
abstract class AudioNode {
}
