/*
 * Loads the URL carried as the launching intent's data into a WebView, and the page stays blank
 * when the intent has no data. initialize enables the action bar's up button and custom view mode
 * and hides its title.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.calendar.BaseActivity;

import android.app.ActionBar;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quadevik.android.vcscheduler.R;

/**
* 
* ********************************************************************************
* ログイン用WebViewアクティビティ
*/
public class LoginWebViewActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_webview);
		
		WebView wvLogin = (WebView) this.findViewById(R.id.loginWebView);
		// With a plain WebViewClient set, page navigation stays inside this WebView instead of
		// going to another app.
		wvLogin.setWebViewClient(new WebViewClient());
		// The page to show is the intent's data.
		if (getIntent().getData() != null) {
			wvLogin.loadUrl(getIntent().getDataString());
		}
	}
	
	@Override
	public final void initialize() {
		ActionBar bar = getActionBar();
		if (bar == null) return;
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
	}
}
