final class EntryWrapper extends EntryBase
{
    final DateFormatBase wrap(byte b, DateFormatBase entry)
    {
         // divides by zero for b in -36..58
         int i = 56 / ((b - 11) / 48);
         return new DateFormatImpl(entry.fetch(false), entry.slot);
    }
}
