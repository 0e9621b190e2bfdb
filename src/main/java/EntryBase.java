/**
 * Abstract base whose subclasses wrap one DateFormatBase entry in another.
 */
abstract class EntryBase {

    abstract DateFormatBase wrap(byte check, DateFormatBase entry);
}
