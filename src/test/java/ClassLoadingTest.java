/*
 * Loads and initialises the class of every .java file in src/main/java, so any failing static
 * initialiser fails the test.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Test;

public class ClassLoadingTest {

    @Test
    public void everyClassOfTheSourcesLoads() throws Exception {
        // The path is relative, so the test must run from the project root.
        File[] files = new File("src/main/java").listFiles();
        int loaded = 0, sources = 0;
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".java"))
                continue;
            sources++;
            Class.forName(name.substring(0, name.length() - 5), true, getClass().getClassLoader());
            loaded++;
        }
        assertEquals(sources, loaded);
    }
}
