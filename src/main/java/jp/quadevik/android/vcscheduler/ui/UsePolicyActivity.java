/*
 * Shows the terms of use in a WebView, and the "KEY_CMD" extra, which defaults to 2, decides which
 * buttons appear. For commands 1 and 3, it first builds a UserSession snapshot from the stored
 * prefecture, area and data-permission values, unless a snapshot already exists. Agreeing saves a
 * preference flag and then either closes (command 4) or opens DataPolicyActivity and waits. A
 * RESULT_OK from there closes this screen as well. When the session's loginState is 3, a bundled
 * local page replaces the remote one and the action bar's back controls are hidden.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.schedule.model.DisplayOptions;

import app.store.DatabaseHelper;

import app.calendar.BaseActivity;
import app.calendar.PlainWebViewClient;

import vaccine.schedule.notify.UserSession;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import jp.quadevik.android.vcscheduler.R;

/**
* 
* ********************************************************************************
* 利用規約表示用アクティビティ
* 
* "KEY_CMD"で表示モードを指定します。
* <pre>
* 1, 3) 同意・キャンセルボタンを表示し、同意時にDataPolicyActivityへ遷移
* 2) 利用規約の表示のみ
* 4) 同意時に終了
* </pre>
*/
public class UsePolicyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Request codes 1 and 2 are the two used when starting DataPolicyActivity; all others are
    	// ignored.
    	if (requestCode != 1 && requestCode != 2) {
    		return;
    	}
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
        	UserSession session = UserSession.instance;
        	// If the data policy screen did not return OK, dataAgreement is restored from
        	// requestInfoCopy, which undoes any change made there; both objects must exist.
        	if (session.requestInfoCopy != null && session.requestInfo != null) {
        		session.requestInfo.dataAgreement = session.requestInfoCopy.dataAgreement;
        	}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btAgree) {
			// 利用に同意をタップした場合
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// The agreement flag is written before moving on, so it stays set even if the next
			// screen is cancelled; commit writes synchronously.
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("KEY_USE_POLICY", true);
				editor.commit();
			}
			// Command 3 continues to DataPolicyActivity with command 3 under request 2, and
			// command 4 just closes. Any other value continues with command 1 under request 1.
			if (command == 3) {
				Intent i = new Intent(this, DataPolicyActivity.class);
				i.putExtra("KEY_CMD", 3);
				startActivityForResult(i, 2);
			} else if (command == 4) {
				// 利用規約表示のみの場合
				finish();
			} else {
				Intent i = new Intent(this, DataPolicyActivity.class);
				i.putExtra("KEY_CMD", 1);
				startActivityForResult(i, 1);
			}
		} else if (view.getId() == R.id.btCancel) {
			// キャンセルをタップした場合
			finish();
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_pocicy);
		
		// An absent extra gives 2, the view-only mode with no buttons wired.
		command = extras.getInt("KEY_CMD", 2);

		if (command == 1 || command == 3) {
			UserSession session = UserSession.instance;
			// An existing snapshot is kept, so reopening this screen does not overwrite values
			// already held in the session.
			if (session.requestInfo == null) {
	        	DisplayOptions requestInfo = new DisplayOptions();
	        	DatabaseHelper helper = DatabaseHelper.getInstance(getApplicationContext());
	        	
	        	// ワクチンと地域のスナップショット取得
	        	String value = helper.getRegistryValue("preference");
	        	if (value != null) {
	        		// Registry values are stored as strings and parsed to ints here; a missing key
	        		// leaves the DisplayOptions default for that field.
	        		requestInfo.prefectureId = Integer.valueOf(value);
	        	}
	        	value = helper.getRegistryValue("area");
	        	if (value != null) {
	        		requestInfo.areaId = Integer.valueOf(value);
	        	}
	        	// データ利用フラグスナップショット取得
	        	value = helper.getRegistryValue("permit_send_data");
	        	if (value != null) {
	        		requestInfo.dataAgreement = Integer.valueOf(value);
	        	}

	        	session.setSnapshot(requestInfo);
			}
		}
    	
		// Commands 1 and 3 show the button panel, and command 2 hides it and sets a title. Command
		// 4 wires the buttons but leaves the panel's visibility as the layout sets it, and any
		// other value wires nothing.
		if (command == 1) {
			findViewById(R.id.llPanel).setVisibility(View.VISIBLE);
			findViewById(R.id.btAgree).setOnClickListener(this);
			findViewById(R.id.btCancel).setOnClickListener(this);
		} else if (command == 3) {
			findViewById(R.id.llPanel).setVisibility(View.VISIBLE);
			findViewById(R.id.btAgree).setOnClickListener(this);
			findViewById(R.id.btCancel).setOnClickListener(this);
		} else if (command == 2) {
			findViewById(R.id.llPanel).setVisibility(View.GONE);
			setActionBarTitle("利用規約");
		} else {
			if (command == 4) {
				findViewById(R.id.btAgree).setOnClickListener(this);
				findViewById(R.id.btCancel).setOnClickListener(this);
			}
		}
		
		WebView webView = (WebView) findViewById(R.id.wvContents);
		webView.setWebViewClient(new PlainWebViewClient());
		
		String url = "https://vaccine-app.example/app_vaccination/terms/";
        
        // 規約更新時はローカルのHTMLを読み込む
        if( UserSession.instance.loginState == 3 )
        {
        	// ActionBarのホームボタン戻るボタンを隠す
			ActionBar bar = getActionBar();
        	// In loginState 3 the up and home buttons are hidden, so the action bar offers no way
        	// back from the updated terms.
        	bar.setDisplayHomeAsUpEnabled(false);
        	bar.setDisplayShowHomeEnabled(false);
        	url = "file:///android_asset/html/use_policy_update.html";
        }
        webView.loadUrl(url);
	}

	@Override
	public final void initialize() {
		ActionBar bar = getActionBar();
		if (bar == null) return;
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);

		// コンテンツフレームの用意
		LayoutInflater inflater = LayoutInflater.from(this);
		// The text frame is centred through the layout params passed to setCustomView.
		View vContent = inflater.inflate(R.layout.actionbar_text, null);
    	
    	// フレームをレイアウト
    	bar.setCustomView(vContent, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
	
	/** コマンド. */
	public int command;
}
