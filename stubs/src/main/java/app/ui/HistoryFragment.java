package app.ui;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's ViewGroup helper for API 29.
 */
public final class HistoryFragment {

    private HistoryFragment() {
    }

    /** Stops or resumes layout passes of the group. */
    public static void suppressLayout(ViewGroup view, boolean suppress) {
        view.suppressLayout(suppress);
    }
}
