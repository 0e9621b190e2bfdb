/**
 * One static double, yaw, which stays zero until something assigns it.
 */
final class YawState {
    static double yaw;
}
