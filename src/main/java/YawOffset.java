/**
 * One static int, offset, which stays zero until something assigns it.
 */
final class YawOffset {
    static int offset;
}
