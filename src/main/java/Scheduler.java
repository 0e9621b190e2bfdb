/*
 * One shared list of tasks; clear removes every task in it.
 */
import java.util.ArrayList;

final class Scheduler {
    static Scheduler queue = new Scheduler();
    final ArrayList<Object> tasks = new ArrayList<Object>();

    final void clear(int check) {
        tasks.clear();
    }
}
