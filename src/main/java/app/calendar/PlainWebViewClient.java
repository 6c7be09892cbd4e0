/*
 * Makes a WebView load every requested URL itself rather than handing it off.
 */
package app.calendar;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PlainWebViewClient extends WebViewClient
{
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return false;
	}
}
