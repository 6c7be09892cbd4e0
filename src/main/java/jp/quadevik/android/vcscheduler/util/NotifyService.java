/*
 * Handles each intent on the IntentService worker thread. It builds the notification list for the
 * alarm time in KEY_ALARM_TIME and posts it when the list is non-empty. It also shows a dialog
 * when the screen is off or the keyguard is active.
 */
package jp.quadevik.android.vcscheduler.util;

import vaccine.schedule.notify.NotifiedData;
import vaccine.schedule.notify.VaccineNotifier;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * バックグラウンド通知処理用サービス。
 */
public class NotifyService extends IntentService
{
	public NotifyService()
	{
		// The name is given to the service's worker thread.
		super("NotifyService");
	}
	@Override
	public final void onHandleIntent(Intent intent)
	{
		Context ctx = this.getApplicationContext();

		String alarm_time
			= intent.getStringExtra("KEY_ALARM_TIME");

		VaccineNotifier notifier = new VaccineNotifier(ctx, alarm_time);
		NotifiedData notified_data = notifier.buildNotifyList();

		// With an empty list nothing is posted and no system services are queried.
		if (0 < notified_data.entries.size())
		{
			// 通知作成
			notifier.postNotifications(notified_data);

			// ダイアログ表示
			PowerManager pm = (PowerManager)ctx.getSystemService(
				android.content.Context.POWER_SERVICE);
			KeyguardManager keyguard_manager
				= (KeyguardManager)ctx.getSystemService(
					Context.KEYGUARD_SERVICE);
			boolean is_lock = keyguard_manager.inKeyguardRestrictedInputMode();
			boolean is_interactive = pm.isInteractive();
			// Either condition is enough; with the screen on and unlocked, only the notification
			// appears.
			if ((false == is_interactive) ||
				(true == is_lock))
			{
				// 画面消灯している or ロック中なので、ダイアログを表示する
				notifier.showNotifyDialog(notified_data);
			}
		}
	}
}
