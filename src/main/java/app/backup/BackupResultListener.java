/*
 * Receives the outcome of a backup (action 0) or a restore (any other action). A null result means
 * success, and a non-null string carries the error text. Successes and restore errors go to the
 * activity's confirm dialog with ids 2, 4 or -1. A backup error instead builds a non-cancelable
 * alert whose retry button starts a fresh backup through MultiDialogClickListener kind 0.
 */
package app.backup;

import android.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;

import jp.co.belnovan.wm.BackupRestoreActivity;
import jp.quadevik.android.vcscheduler.R;

public final class BackupResultListener implements ResultCallback {

    public final int action;
    public final BackupRestoreActivity activity;

    public BackupResultListener(BackupRestoreActivity context, int action) {
        this.action = action;
        this.activity = context;
    }

    @Override
    public final void onResult(String data) {
        switch (action) {
            case 0:
                if (data == null) { // no error
                    activity.showConfirmDialog("\u78ba\u8a8d", 2, "\u30d0\u30c3\u30af\u30a2\u30c3\u30d7\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f");
                } else { // error
                    // The error text is put into a formatted resource string and rendered as HTML,
                    // so any markup in the resource appears as styled text.
                    final String message = activity.getString(R.string.backup_failed_message, data);
                    Spanned styledMessage = Html.fromHtml(message);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Back and outside touches cannot close the alert, so the user must choose
                    // retry or cancel. Cancel has no listener and only closes the dialog.
                    builder.setCancelable(false);
                    builder.setTitle(R.string.dialog_title_error);
                    builder.setMessage(styledMessage);
                    builder.setPositiveButton(R.string.dialog_button_retry,
                            new MultiDialogClickListener(activity, 0));
                    builder.setNeutralButton(R.string.dialog_button_cancel, null);
                    builder.create().show();
                }
                break;
            default: {
                if (data == null) {
                    String title = activity.getString(R.string.restore_done_title);
                    String message = activity.getString(R.string.restore_done_message);
                    activity.showConfirmDialog(title, 4, message);
                } else { // error
                    // Restore errors show the raw result string with id -1.
                    activity.showConfirmDialog("\u30a8\u30e9\u30fc", -1, data);
                }
                break;
            }
        }
    }
}
