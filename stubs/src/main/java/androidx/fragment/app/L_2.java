package androidx.fragment.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support library's fragment manager: M() runs the
 * pending transactions and tells whether there were any. It attaches the fragments that they add
 * to its host: a dialog fragment shows its dialog, any other puts the view it makes into the
 * container. c.m() lists the added fragments.
 */
public class L_2 {
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public final ArrayList<u_2> fragments = new ArrayList<>();
    public w_2 host;
    public final Store c = new Store();

    /** The added fragments. */
    public final class Store {
        public ArrayList<u_2> m() {
            return fragments;
        }
    }

    public boolean M() {
        boolean ran = !pending.isEmpty();
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        return ran;
    }

    /** Queues a committed transaction; it runs on the main thread, as a commit does. */
    void enqueue(ArrayList<Runnable> ops) {
        pending.addAll(ops);
        new Handler(Looper.getMainLooper()).post(this::M);
    }

    /**
     * This method builds the view at once, calling only y; the support library's manager also
     * takes the fragment through attach, create and start.
     */
    void add(u_2 fragment, String tag, int containerId) {
        fragment.G_2 = host;
        fragment.tag = tag;
        fragments.add(fragment);
        if (containerId == 0 && fragment instanceof m_2) {
            ((m_2) fragment).show(this);
            return;
        }
        ViewGroup container = containerId == 0 ? null : ((Activity) host.o).findViewById(containerId);
        fragment.T = fragment.y(LayoutInflater.from(host.o), container, null);
        if (container != null && fragment.T != null) {
            container.addView(fragment.T);
        }
    }

    /**
     * Only v runs here; the library's manager also destroys and detaches a removed fragment.
     */
    void remove(u_2 fragment) {
        if (fragments.remove(fragment)) {
            View view = fragment.T;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            fragment.v();
            fragment.G_2 = null;
        }
    }
}
