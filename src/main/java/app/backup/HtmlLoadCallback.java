/*
 * Callback for loading the registration page. An error message is shown as a short toast, and
 * loaded HTML goes into the given WebView under the registration base URL, so relative links in it
 * resolve against that URL.
 */
package app.backup;

import android.webkit.WebView;
import android.widget.Toast;

import jp.co.belnovan.wm.RegistrationActivity;
import jp.quadevik.android.vcscheduler.R;

public final class HtmlLoadCallback extends android.support.v4.media.session.a_2 {

    public final RegistrationActivity activity;
    public final WebView webView;

    public HtmlLoadCallback(RegistrationActivity context, WebView webView) {
        this.activity = context;
        this.webView = webView;
    }

    @Override
    public final void n(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void o(Object html) {
        String baseUrl = activity.getString(R.string.regist_page_base_url);
        // The payload must be a String, and any other type throws ClassCastException. It is loaded
        // as UTF-8 HTML with no history URL.
        webView.loadDataWithBaseURL(baseUrl, (String)html, "text/html", "UTF-8", null);
    }
}
