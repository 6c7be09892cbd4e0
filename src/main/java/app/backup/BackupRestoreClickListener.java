package app.backup;

import android.view.View;

import util.StringHelper;

import jp.co.belnovan.wm.BackupRestoreActivity;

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
                activity.setResult(0);
                activity.finish();
                break;
            case 1: {
                String string3 = activity.getString(2131755436);
                String string4 = activity.getString(2131755435);
                int action2 = BackupRestoreActivity.DEFAULT_MODE;
                activity.showMessageDialog(string3, 1, string4);
                break;
            }
            default: {
                activity.showMessageDialog("\u78ba\u8a8d", 3,
                        activity.restoreDirection == 2 ?
                            StringHelper.concat(activity.getResources().getString(2131755508),
                                "\n\u30c7\u30fc\u30bf\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f") :
                            "\u30c7\u30fc\u30bf\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f"
                );
                break;
            }
        }
    }
}
