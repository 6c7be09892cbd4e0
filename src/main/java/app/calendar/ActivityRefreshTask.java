/*
 * Runnable that, when run, casts the fragment's host activity to MainActivity and asks it to load
 * its header images.
 */
package app.calendar;

import jp.quadevik.android.vcscheduler.ui.MainActivity;

public final class ActivityRefreshTask implements Runnable {

    public final int kind;
    public final MainFragment fragment;

    public ActivityRefreshTask(MainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Every value of kind, 0 included, reaches the same loadHeaderImages call.
        switch (kind) {
            case 0:
                ((MainActivity) fragment.getActivity()).loadHeaderImages();
                break;
            default:
                ((MainActivity) fragment.getActivity()).loadHeaderImages();
                break;
        }
    }

}
