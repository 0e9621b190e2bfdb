/*
 * Holds the player's option set in one shared instance, with every named option also appended to
 * the list all. Field initializers run in declaration order, so the fields below join all in the
 * order they are listed. That order is the line order OptionSaver uses, so reordering or inserting
 * fields changes which saved value each option gets.
 */
import java.util.ArrayList;

// The player's options, in the order of the options file.
final class OptionStore {
    static OptionStore current = new OptionStore();
    /**
     * This must be declared above the options so that the list exists when their initializers call
     * add().
     */
    final ArrayList<Option> all = new ArrayList<Option>();
    final Option brightness = add();
    final Option detailLevel = add();
    final Option sceneryMode = add();
    final Option renderMode = add();
    final Option groundDecor = add();
    final Option idleAnimations = add();
    final Option flickerEffects = add();
    final Option characterShadows = add();
    final Option shadowQuality = add();
    final Option textureQuality = add();
    final Option fogEnabled = add();
    final Option antialiasing = add();
    final Option bloomEnabled = add();
    final Option particleLevel = add();
    final Option lightingDetail = add();
    final Option waterDetail = add();
    final Option customCursors = add();
    final Option hdrEnabled = add();
    final Option skyboxMode = add();
    final Option screenMode = add();
    final Option audioLevel = add();
    final Option musicLevel = add();

    private Option add() {
        Option option = new Option();
        all.add(option);
        return option;
    }

    final void set(int value, Option option, int check) {
        option.value = value;
    }
}
