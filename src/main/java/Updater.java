/**
 * Copies a state value into the value field of the given Config.
 */
final class Updater {

    static final void update(int state, Config config, int check) {
        config.value = state;
    }
}
