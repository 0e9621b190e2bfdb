/**
 * Writes a flag setting into a value table, as 1 when enabled and 0 otherwise.
 */
final class SettingsApplier {

    static final void apply(int settingId, boolean enabled, int check, int[] values) {
        values[settingId] = enabled ? 1 : 0;
    }
}
