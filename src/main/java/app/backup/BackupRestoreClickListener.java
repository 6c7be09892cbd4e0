/*
 * Handles the backup/restore screen's buttons by action code. Code 0 cancels and closes the
 * screen, 1 asks the user to confirm a backup, and any other code asks the user to confirm a
 * restore. Each confirmation goes through showMessageDialog with its own id, 1 for backup and 3
 * for restore.
 */
package app.backup;

import android.app.Activity;
import android.view.View;


import jp.co.belnovan.wm.BackupRestoreActivity;
import jp.quadevik.android.vcscheduler.R;
import util.StringHelper;

public final class BackupRestoreClickListener implements View.OnClickListener {

    public final int action;
    public final BackupRestoreActivity activity;

    public BackupRestoreClickListener(BackupRestoreActivity context, int action) {
        this.action = action;
        this.activity = context;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The caller receives RESULT_CANCELED before the activity finishes.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            case 1: {
                String title = activity.getString(R.string.backup_confirm_title);
                String message = activity.getString(R.string.backup_confirm_message);
                activity.showMessageDialog(title, 1, message);
                break;
            }
            default: {
                // When restoreDirection is 2, an overwrite notice from resources is placed on the
                // line before the confirmation question; otherwise only the question is shown.
                activity.showMessageDialog("\u78ba\u8a8d", 3,
                        activity.restoreDirection == 2 ?
                            StringHelper.concat(activity.getResources().getString(R.string.restore_overwrite_notice),
                                "\n\u30c7\u30fc\u30bf\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f") :
                            "\u30c7\u30fc\u30bf\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f"
                );
                break;
            }
        }
    }
}
