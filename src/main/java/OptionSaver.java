/*
 * Stores and restores the option values as decimal text, matching each line to an option by its
 * position in OptionStore.current.all. save rewrites the whole file from the current values. load
 * returns without change when the file is absent.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// The options file: one value a line, in the order of OptionStore; its place is the setting options.file.
final class OptionSaver {

    static final File file() {
        return new File(System.getProperty("options.file", "options.txt"));
    }

    static final void save(byte check) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(file()));
            try {
                for (Option option : OptionStore.current.all) {
                    out.println(option.value);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // I/O failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    static final void load() {
        File file = file();
        if (!file.isFile()) {
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line;
                // The loop stops at whichever runs out first, so a short file leaves later options
                // as they were and extra lines are skipped.
                for (int i = 0; i < OptionStore.current.all.size() && (line = in.readLine()) != null; i++) {
                    // A line that is not an integer throws NumberFormatException, which the
                    // IOException handler does not catch.
                    OptionStore.current.all.get(i).value = Integer.parseInt(line.trim());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
