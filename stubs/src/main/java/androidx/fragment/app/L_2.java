package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Stand-in for the support library's fragment manager (renamed by the shrinker): M() runs the
 * pending transactions and tells whether there were any.
 */
public class L_2 {
    public final ArrayList<Runnable> pending = new ArrayList<>();

    public boolean M() {
        boolean ran = !pending.isEmpty();
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        return ran;
    }
}
