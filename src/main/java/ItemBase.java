// The cached items of DataRecord.
final class ItemBase {
}
