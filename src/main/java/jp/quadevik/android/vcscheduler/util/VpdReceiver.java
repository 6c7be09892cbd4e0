/*
 * Dispatches on the broadcast action. The custom CHECK_NOTIFIED_DATA action builds and posts
 * notifications the same way NotifyService does. Boot completion and package added, replaced or
 * restarted skip that step. All four handled cases then re-register the alarm through
 * scheduleAlarm, while any other action returns without scheduling.
 */
package jp.quadevik.android.vcscheduler.util;

import vaccine.schedule.notify.NotifiedData;
import vaccine.schedule.notify.VaccineNotifier;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 予防接種スケジュールアプリカスタムブロードキャストレシーバー。
 * 端末の再起動時に当アプリ起動時に登録したアラーム設定を再登録するので必要なもの。
 */
public class VpdReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context ctx, Intent intent)
	{
		// Passed to scheduleAlarm and set to true only in the boot branch.
		boolean is_reboot = false;

		String act = intent.getAction();
		String alarm_time
			= intent.getStringExtra("KEY_ALARM_TIME");

		// Putting the constant first makes a null action compare false instead of throwing.
		if ("jp.quadevik.android.vcscheduler.action.CHECK_NOTIFIED_DATA".equals(act))
		{
			// 予定表情報をチェックし、アラーム指定日付か否かに応じて通知を作成

			// 通知処理クラス生成
			VaccineNotifier notifier = new VaccineNotifier(
				  ctx
				, alarm_time);

			// 予定リスト構築
			NotifiedData notified_data = notifier.buildNotifyList();

			// An empty list skips posting and the dialog check, but the alarm is still rescheduled
			// below.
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
				if ((false == is_interactive) ||
					(true == is_lock))
				{
					// 画面消灯している or ロック中なので、ダイアログを表示する
					notifier.showNotifyDialog(notified_data);
				}
			}
		}
		else if (Intent.ACTION_BOOT_COMPLETED.equals(act))
		{
			// 端末再起動直後の場合の処理
			is_reboot = true;
		}
		else if (Intent.ACTION_PACKAGE_ADDED.equals(act) ||
		         Intent.ACTION_PACKAGE_REPLACED.equals(act) ||
		         Intent.ACTION_PACKAGE_RESTARTED.equals(act))
		{
			// パッケージ追加・更新・再起動時の処理
		}
		else
		{
			// Unrecognized actions leave the alarm untouched.
			return;
		}

		// アラーム設定
		VaccineNotifier.scheduleAlarm(ctx, is_reboot);
	}
}
