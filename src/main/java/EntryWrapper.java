final class EntryWrapper extends EntryBase
{
    final DateFormatBase wrap(byte check, DateFormatBase entry)
    {
         // divides by zero for check in -36..58
         int i = 56 / ((check - 11) / 48);
         return new DateFormatImpl(entry.fetch(false), entry.slot);
    }
}
