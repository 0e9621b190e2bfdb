final class client {
    static int controlFlag;

    static RecordOptions lookup(ObjectRecord record) {
        return new RecordOptions(record.config);
    }
}
