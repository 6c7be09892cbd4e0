/*
 * Shows a dialog-style list of the child entries in the NotifiedData passed under
 * "KEY_NOTIFY_DATA", and closes at once if that extra is absent. onCreate and onNewIntent both
 * send the data through showNotifications. That method reuses the list's adapter if one exists and
 * rebinds the item listener and both button listeners on each call. Once attached, the window is
 * flagged to turn the screen on and to show over the lock screen.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.calendar.NotifyDialogButtonListener;
import app.calendar.ListItemClickListener;
import app.calendar.NotifyListAdapter;

import vaccine.schedule.notify.ChildEntity;
import vaccine.schedule.notify.NotifiedData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import jp.quadevik.android.vcscheduler.R;

/**
* 
* ********************************************************************************
* 定期通知のダイアログ表示用アクティビティ
* 
* Intentの"KEY_NOTIFY_DATA"でセットした内容のダイアログを表示します。（パラメータがない場合は終了）
*/
public class NotifyDialogActivity extends Activity {

	public static final int defaultIndex = 0;

	/**
	 * 通知データをリストに表示し、ボタンの処理を設定する.
	 * 
	 * @param data 通知データ
	 */
	public final void showNotifications(NotifiedData data) {
		ListView lvChildren = (ListView) findViewById(R.id.lvNotify);
		NotifyListAdapter adapter = (NotifyListAdapter) lvChildren.getAdapter();
		// The first call creates the adapter; later calls from onNewIntent refill it in place, so
		// the list keeps the same adapter instance.
		if (adapter == null) { 
			lvChildren.setAdapter(new NotifyListAdapter(this, this, data.entries));
		} else {
			adapter.clear();
			for (ChildEntity child: data.entries) {
				adapter.add(child);
			}
			adapter.notifyDataSetChanged();
		}

		// リストの項目をタップした時の処理
		lvChildren.setOnItemClickListener(null);
		lvChildren.setOnItemClickListener(new ListItemClickListener(this, 0));
		
		// ボタンが押された時の処理
		View btLeft = findViewById(R.id.btLeft);
		btLeft.setOnClickListener(null);
		// The two buttons share one listener type and differ only by the second argument, 0 for
		// left and 1 for right.
		btLeft.setOnClickListener(new NotifyDialogButtonListener(this, 0));
		View btRight = findViewById(R.id.btRight);
		btRight.setOnClickListener(null);
		btRight.setOnClickListener(new NotifyDialogButtonListener(this, 1));
	}
	
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added once the window exists, so a notification can wake the device and appear above the
		// keyguard.
		getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
			);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_dialog);
		
		// 通知メッセージ
		NotifiedData data = (NotifiedData) getIntent().getSerializableExtra("KEY_NOTIFY_DATA");
		if (data == null) {
			// 何もない場合は終了
			finish();
			// Without this return, showNotifications would run on null data after finish.
			return;
		}
		
		showNotifications(data);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 通知メッセージ
		NotifiedData data = (NotifiedData) intent.getSerializableExtra("KEY_NOTIFY_DATA");
		// An intent without data changes neither the list nor what getIntent returns; only an
		// intent with data replaces both.
		if (data != null) {
			showNotifications(data);
			setIntent(intent);
		}
	}
	
	public final String[] typeNames = new String[] { "に予定されていたワクチン", "接種予定のワクチン" };
	public final String[] dayNames = new String[] { "昨日", "今日", "明日", "一週間後", "30日後" };
	
}
