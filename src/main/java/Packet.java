// A packet taken from a channel.
final class Packet {
}
