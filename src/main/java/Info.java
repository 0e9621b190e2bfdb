// What a toolkit tells of its renderer.
final class Info {
    /**
     * The vendor is kept both as a number and as text; the version and driverDate stay numeric.
     */
    int vendorId;
    String vendor;
    int version;
    String renderer;
    long driverDate;

    /**
     * Copies each argument into its field as given, with no checks.
     */
    Info(int vendorId, String vendor, int version, String renderer, long driverDate) {
        this.vendorId = vendorId;
        this.vendor = vendor;
        this.version = version;
        this.renderer = renderer;
        this.driverDate = driverDate;
    }
}
