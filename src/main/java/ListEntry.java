// An entry of a list whose start or stop is reported to an EventListener.
final class ListEntry {
}
