/*
 * onCreate reads the direction and wires the cancel, backup and restore buttons to
 * BackupRestoreClickListener with tags 0, 1 and 2. onDialogResult then acts on each dialog's
 * answer by request code. The two BackupTask runs report to BackupResultListener with tags 0 and
 * 1.
 */
package jp.co.belnovan.wm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.backup.BackupRestoreClickListener;
import app.backup.BackupResultListener;
import app.backup.BackupTask;
import app.calendar.BaseActivity;
import jp.quadevik.android.vcscheduler.R;

/**
 * Restore from the service's backup (BackupTask "3", after the sign-in fetched it) or back up this
 * device's data (BackupTask "2"), each after a confirm dialog; the done dialog ends the screen with
 * OK. restoreDirection is the CMD_WMSRV extra: 2 (from settings) warns that the data on this device
 * is replaced and offers the backup, which a fresh install (1) has nothing for.
 */
public class BackupRestoreActivity extends BaseActivity {
    public static int DEFAULT_MODE;

    public int restoreDirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        // extras comes from BaseActivity; without the extra the screen takes the fresh-install
        // case 1.
        restoreDirection = extras.getInt("CMD_WMSRV", 1);
        findViewById(R.id.backup_restore_cancel).setOnClickListener(new BackupRestoreClickListener(this, 0));
        findViewById(R.id.backup_restore_backup).setOnClickListener(new BackupRestoreClickListener(this, 1));
        findViewById(R.id.backup_restore_restore).setOnClickListener(new BackupRestoreClickListener(this, 2));
        findViewById(R.id.backup_restore_backup).setVisibility(restoreDirection == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogResult(int requestCode, DialogInterface dialog, int which) {
        // Confirm dialogs 1 (backup) and 3 (restore) act only on the positive button; any other
        // button just closes them.
        if (requestCode == 1 && which == DialogInterface.BUTTON_POSITIVE) {
            new BackupTask(this, new BackupResultListener(this, 0)).execute(new String[]{"2"});
        } else if (requestCode == 3 && which == DialogInterface.BUTTON_POSITIVE) {
            new BackupTask(this, new BackupResultListener(this, 1)).execute(new String[]{"3"});
        } else if (requestCode == 2 || requestCode == 4) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
