/*
 * Startup screen with two buttons. One opens UsePolicyActivity with command 1 under request code
 * 1, and the other opens LoginActivity under request code 2. If either returns RESULT_OK, this
 * screen passes RESULT_OK to its own caller and closes. Any other result clears the UserSession
 * snapshot and the user stays here. The action bar is hidden.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.calendar.BaseActivity;

import vaccine.schedule.notify.UserSession;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import jp.co.belnovan.wm.LoginActivity;
import jp.quadevik.android.vcscheduler.R;

/**
* 
* ********************************************************************************
* スタートアップ用アクティビティ
* 
* 利用規約画面またはログイン画面へ遷移します。
*/
public class StartupActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btLogin) {
			// ログインをタップした場合
			Intent i = new Intent(this, UsePolicyActivity.class);
			i.putExtra("KEY_CMD", 1);
			// Request codes 1 and 2 are the only ones onActivityResult acts on.
			startActivityForResult(i, 1);
		} else if (view.getId() == R.id.btJump) {
			// 登録せずタップした場合
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("CMD_WMSRV", 1);
			startActivityForResult(i, 2);
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Results for any other request code are ignored.
    	if (requestCode != 1 && requestCode != 2) {
    		return;
    	}
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
        	// Clearing the snapshot means the terms screen builds a fresh one from the registry
        	// the next time it opens with command 1 or 3.
        	UserSession.instance.setSnapshot(null);
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		
		// アプリ名
		Spanned html = Html.fromHtml(getString(R.string.app_name));
		TextView lblAppName = (TextView) findViewById(R.id.lblAppName);
		lblAppName.setText(html);
		
		
		findViewById(R.id.btLogin).setOnClickListener(this);
		
    	findViewById(R.id.btJump).setOnClickListener(this);
	}

	@Override
	public final void initialize() {
		ActionBar bar = getActionBar();
		if (bar == null) return;
		bar.hide();
	}
}
