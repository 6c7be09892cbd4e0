/*
 * Each start command launches one backup task without a dialog, with this service as its callback;
 * onResult reports back and ends the service.
 */
package jp.co.belnovan.wm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.backup.BackupTask;
import app.backup.ResultCallback;

/**
 * The automatic backup: runs the backup task ("2") without a progress dialog, then broadcasts its
 * result (null on success, else the message) to the app and stops.
 */
public class BackupService extends Service implements ResultCallback {

    public static final String ACTION_RESULT = "jp.quadevik.android.vcscheduler.backup.result";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackupTask task = new BackupTask(this, this);
        task.showDialog = false;
        task.execute(new String[]{"2"});
        // If the process is killed during a backup, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onResult(String result) {
        // setPackage keeps the result broadcast inside this app.
        sendBroadcast(new Intent(ACTION_RESULT).setPackage(getPackageName()).putExtra("result", result));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
