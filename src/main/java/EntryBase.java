abstract class EntryBase {

    abstract DateFormatBase wrap(byte b, DateFormatBase entry);
}
