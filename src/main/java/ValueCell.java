/**
 * Holds one object reference, which is null until it is assigned.
 */
final class ValueCell {
    Object value;
}
