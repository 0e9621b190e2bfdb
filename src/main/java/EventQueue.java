import java.util.LinkedList;

// The posted message events, oldest first.
final class EventQueue {
    static LinkedList<MessageEvent> events = new LinkedList<MessageEvent>();

    static final void post(MessageEvent event) {
        events.add(event);
    }
}
