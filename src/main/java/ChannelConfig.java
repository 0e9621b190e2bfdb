// Whether the output is stereo.
final class ChannelConfig {
    /**
     * Read by open and by every pump; changing it after open mismatches the buffer size.
     */
    static boolean stereo = true;
}
