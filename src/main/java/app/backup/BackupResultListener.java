package app.backup;

import android.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;

import jp.co.belnovan.wm.BackupRestoreActivity;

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
                    int action2 = BackupRestoreActivity.DEFAULT_MODE;
                    activity.showConfirmDialog("\u78ba\u8a8d", 2, "\u30d0\u30c3\u30af\u30a2\u30c3\u30d7\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f");
                } else { // error
                    final String f_data = activity.getString(2131755486, data);
                    int action2 = BackupRestoreActivity.DEFAULT_MODE;
                    Spanned string3 = Html.fromHtml(f_data);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setTitle(2131755168);
                    builder.setMessage(string3);
                    builder.setPositiveButton(2131755169,
                            new MultiDialogClickListener(activity, 0));
                    builder.setNeutralButton(2131755123, null);
                    builder.create().show();
                }
                break;
            default: {
                if (data == null) {
                    String string3 = activity.getString(2131755426);
                    String string4 = activity.getString(2131755425);
                    int action2 = BackupRestoreActivity.DEFAULT_MODE;
                    activity.showConfirmDialog(string3, 4, string4);
                } else { // error
                    int action2 = BackupRestoreActivity.DEFAULT_MODE;
                    activity.showConfirmDialog("\u30a8\u30e9\u30fc", -1, data);
                }
                break;
            }
        }
    }
}
