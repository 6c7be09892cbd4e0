/*
 * Reloads the settings tab's content when a broadcast arrives, so the tab reflects the backup run
 * without being reopened. The receiver keeps an owner and a kind, and onReceive reads only the
 * owner.
 */
package receiver;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calendar.BaseFragment;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;

/**
 * Receives the result of a backup run in the background (jp.quadevik.android.vcscheduler.backup.result).
 * Kind 3: owner is the MainActivity, whose settings tab then shows the new backup state.
 */
public final class EventListener extends BroadcastReceiver {

    public final Object owner;
    public final int kind;

    public EventListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // owner must be a MainActivity whatever kind is, because the cast throws
        // ClassCastException otherwise.
        MainActivity activity = (MainActivity) owner;
        Fragment settings = activity.getFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_settings));
        // The tag is the tab's view id as a decimal string, the scheme TabManager uses. A fragment
        // with no view is skipped, since there is nothing on screen to reload.
        if (settings instanceof BaseFragment && settings.getView() != null) {
            ((BaseFragment) settings).loadContent();
        }
    }
}
