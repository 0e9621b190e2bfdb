/**
 * An ImageBuffer subtype that carries an age counter and a QueueLink node.
 */
final class QueueEntry extends ImageBuffer {
    int age;
    QueueLink node;
}
