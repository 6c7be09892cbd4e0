package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Stand-in for the support library's fragment transaction: e records an
 * add of a fragment into a container (0: none, as for a dialog) under a tag, d commits it; the
 * manager runs it on the main thread, or at once through M().
 */
public class a_2 {
    final L_2 manager;
    final ArrayList<Runnable> ops = new ArrayList<>();

    public a_2(L_2 manager) {
        this.manager = manager;
    }

    public void e(int containerId, u_2 fragment, String tag, int command) {
        ops.add(() -> manager.add(fragment, tag, containerId));
    }

    /**
     * allowStateLoss is ignored here; the library's commit throws after the host's state is saved
     * unless state loss is allowed.
     */
    public int d(boolean allowStateLoss) {
        manager.enqueue(ops);
        return -1;
    }
}
