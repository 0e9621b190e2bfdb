/*
 * Checks that Tag.initialize applies a preset both to OptionStore.current and to the file named by
 * "options.file", written as one line per option. After every value is scrambled to 9,
 * OptionSaver.load must restore the values from that file.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

public class OptionFileTest {

    @Test
    public void presetLandsInTheOptionsAndTheFileAndLoadsBack() throws Exception {
        File file = File.createTempFile("options", ".txt");
        file.deleteOnExit();
        System.setProperty("options.file", file.getPath());
        OptionStore options = OptionStore.current;
        // Setting every option to 9 first makes any value the preset or load leaves untouched show
        // up.
        for (Option option : options.all) {
            option.value = 9;
        }
        Tag.initialize(false, 0);
        assertEquals(0, options.brightness.value);
        assertEquals(1, options.renderMode.value);
        assertEquals(2, options.audioLevel.value);
        List<String> lines = Files.readAllLines(file.toPath());
        // The file is expected to hold one line for each option, in the order of `all`.
        assertEquals(options.all.size(), lines.size());
        assertEquals("1", lines.get(3));
        assertEquals("2", lines.get(20));
        for (Option option : options.all) {
            option.value = 9;
        }
        // Load must reread the file, because each value was just overwritten with 9 again.
        OptionSaver.load();
        assertEquals(0, options.brightness.value);
        assertEquals(1, options.sceneryMode.value);
        assertEquals(1, options.musicLevel.value);
    }
}
