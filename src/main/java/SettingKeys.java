/**
 * One shared key value, current, which is zero until it is set.
 */
final class SettingKeys {
    static int current;
}
