/*
 * Serves several buttons of NotifyDialogActivity with one class. The kind, fixed per instance,
 * selects the action in onClick.
 */
package app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.NotifyDialogActivity;
import vaccine.schedule.notify.ChildEntity;

/**
 * Kind 0 only closes the dialog. Any other kind opens MainActivity for the child in the first row
 * of lvNotify, then closes.
 */
public final class NotifyDialogButtonListener implements View.OnClickListener {

    public final int kind;
    public final NotifyDialogActivity activity;

    public NotifyDialogButtonListener(NotifyDialogActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            default:
                Intent intent = new Intent(activity, MainActivity.class);
                // Only the first row counts; any other rows of lvNotify are not passed to
                // MainActivity.
                ChildEntity item = (ChildEntity) ((ListView) activity.findViewById(R.id.lvNotify)).getItemAtPosition(0);
                // If there is no first row item, MainActivity still opens, without a child extra.
                if (item != null) {
                    intent.putExtra("KEY_CHILD_ENTITY", item.profile);
                }
                activity.startActivity(intent);
                // The dialog finishes right after starting MainActivity, so it does not stay
                // behind it.
                activity.finish();
                break;
        }
    }
}
