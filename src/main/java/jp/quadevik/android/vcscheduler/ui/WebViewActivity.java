/*
 * Shows either a web page or an HTML string, both passed in the launching extras, inside a WebView
 * under a custom action bar. initialize builds the action bar: it uses a layout with a title text
 * when KEY_TITLE is non-empty, and an icon-only layout otherwise. When KEY_FLG_IS_NETWORK_NEEDED
 * is set, onCreate first checks connectivity, and on failure it shows a reload dialog and stops
 * before the WebView is touched. KEY_URI takes priority over KEY_BODY, and when both are empty
 * nothing is loaded.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.calendar.BaseActivity;

import jp.quadevik.android.vcscheduler.R;

import android.app.ActionBar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity
{
	@Override
	public final void initialize()
	{
		// Intent 値受け渡し
		String title = extras.getString("KEY_TITLE", "");

		// カスタムアクションバーセットアップ
		ActionBar action_bar = this.getActionBar();
		// Without an action bar there is nothing to customize, so the custom view is never set.
		if (action_bar == null)
		{
			return;
		}
		action_bar.setDisplayHomeAsUpEnabled(true);
		// The built-in title is hidden, so any title shows only through the inflated custom
		// layout.
		action_bar.setDisplayShowTitleEnabled(false);
		action_bar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflater = LayoutInflater.from(this);

		View customView;
		// A missing title falls back to the default, which selects the icon-only layout in the
		// else branch.
		if (0 < title.length())
		{
			// タイトルあり
			customView = inflater.inflate(R.layout.custom_action_bar_long, null);
			TextView tv_title = (TextView)customView.findViewById(R.id.textTitle);
			tv_title.setText(title);
		}
		else
		{
			// アイコンのみ
			customView = inflater.inflate(R.layout.custom_action_bar, null);
		}
		// WRAP_CONTENT with Gravity.CENTER keeps the custom view at its natural size, centered in
		// the bar.
		action_bar.setCustomView(
				  customView
				, new ActionBar.LayoutParams(
					  ActionBar.LayoutParams.WRAP_CONTENT
					, ActionBar.LayoutParams.WRAP_CONTENT
					, Gravity.CENTER));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		// Intent 値受け渡し
		boolean is_network_needed = extras.getBoolean(
			  "KEY_FLG_IS_NETWORK_NEEDED"
			, false);
		
		// ネットワーク接続状態の確認
		if (true == is_network_needed)
		{
			// ネットワークの接続状態確認
			ConnectivityManager cm = (ConnectivityManager)this.getApplicationContext().getSystemService(
				  android.content.Context.CONNECTIVITY_SERVICE);
			if (null == cm)
			{
				// 接続状態が確認できなかったのでエラー扱いにする
				this.showConfirmDialog(
					this.getString(R.string.txtNetworkConnectionError)
					, -1
					, this.getString(R.string.txtReload));
				return;
			}
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// Only the CONNECTED state passes; a CONNECTING or DISCONNECTED network gets the same
			// error dialog.
			if ((null == activeNetwork) || (NetworkInfo.State.CONNECTED != activeNetwork.getState()))
			{
				// 接続状態が確認できなかったのでエラー扱いにする
				this.showConfirmDialog(
					this.getString(R.string.txtNetworkConnectionError)
					, -1
					, this.getString(R.string.txtReload));
				// Returning here leaves the WebView with no client and no content.
				return;
			}
		}

		// 画面表示
		WebView webview = (WebView)this.findViewById(R.id.webview);
		// A default WebViewClient makes link clicks load inside this WebView instead of being
		// handed to another app.
		webview.setWebViewClient(new WebViewClient());

		// URL または HTML 本文の表示
		String uri = extras.getString("KEY_URI", "");
		String body = extras.getString("KEY_BODY", "");
		if (0 < uri.length())
		{
			webview.loadUrl(Uri.parse(uri).toString());
		}
		else if (0 < body.length())
		{
			// The body is rendered as UTF-8 HTML with no base URL and no history URL.
			webview.loadDataWithBaseURL(
				  null
				, body
				, "text/html"
				, "UTF-8"
				, null);
		}
	}
}
