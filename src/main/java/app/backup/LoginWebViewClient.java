/*
 * Drives the login WebView. After each page load it fills the username and password fields from
 * saved preferences, then either submits the form once through the page's script or reveals the
 * page. When navigation reaches a URL that carries a code, it asks the page to pass the typed
 * values to HTMLOUT.processHTML, hands the URL to the activity and stops the WebView from loading
 * it. The activity's submitPending flag is read and cleared here.
 */
package app.backup;

import app.auth.TokenStore;
import app.util.StringUtil;
import crypto.CryptoUtils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.belnovan.wm.LoginActivity;

public final class LoginWebViewClient extends WebViewClient {

    public final LoginActivity activity;

    public LoginWebViewClient(LoginActivity context) {
        this.activity = context;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Pair<String, String> login = null;
        if (preferences != null) {
            String loginId = preferences.getString("KEY_LOGIN_ID", "");
            // Missing keys fall back to empty strings. The stored password is decrypted with the
            // same backup key that LoginJsBridge encrypts with.
            String loginPass = CryptoUtils.decrypt(new TokenStore(activity).getBackupKey(), preferences.getString("KEY_LOGIN_PASS", ""));
            login = new Pair<>(loginId, loginPass);
        }
        // The fields are filled only when both id and password are non-empty. Both values are
        // escaped, so quotes or line breaks in them cannot end the JavaScript string literal
        // early.
        if (!TextUtils.isEmpty(login.first) && !TextUtils.isEmpty(login.second)) {
            String script = StringUtil.concat(new StringBuilder("p=document.getElementsByName(\"auth_login[username]\");\n        if(p.length>0){\n            p.item(0).value=\"")
                    .append(escapeJs(login.first))
                    .append("\";\n        }\n        p=document.getElementsByName(\"auth_login[password]\");\n        if(p.length>0){\n            p.item(0).value=\""),
                    escapeJs(login.second), "\";\n        }");
            activity.webView.evaluateJavascript(script, null);
        }
        // submitPending is cleared after one submit. The page that the submit loads then takes the
        // else branch, which hides the progress bar and shows the WebView.
        if (activity.submitPending) {
            activity.webView.loadUrl("javascript:eparkRegistration.submit();");
            activity.submitPending = false;
        } else {
            activity.progressBar.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
        }
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // Example: a"b\ becomes a\"b\\. U+2028 and U+2029 are escaped too, because JavaScript
        // treats them as line terminators.
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\u2028':
                    builder.append("\\u2028");
                    break;
                case '\u2029':
                    builder.append("\\u2029");
                    break;
                default:
                    builder.append(ch);
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This overload matches "code=" anywhere in the URL, while the request overload below
        // needs a non-empty code query parameter. So a URL ending in "?code=" is handled here but
        // passes through there.
        if (url.contains("code=")) {
            // Joins both form fields with ':', which is the format processHTML splits on.
            // Returning true keeps the WebView from loading the code URL itself.
            activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByName(\"auth_login[username]\").item(0).value+':'+document.getElementsByName(\"auth_login[password]\").item(0).value);");
            activity.handleAuthCode(Uri.parse(url));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (!TextUtils.isEmpty(request.getUrl().getQueryParameter("code"))) {
            activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByName(\"auth_login[username]\").item(0).value+':'+document.getElementsByName(\"auth_login[password]\").item(0).value);");
            activity.handleAuthCode(request.getUrl());
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
