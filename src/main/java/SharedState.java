/**
 * Class-wide switch and counter; the counter starts at zero.
 */
final class SharedState
{
    static boolean enabled;

    static int count = 0;
}
