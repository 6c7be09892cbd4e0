/*
 * onCreate loads the service's authorization page with OAuth 2.0 code-flow query parameters, then
 * LoginWebViewClient and the HTMLOUT bridge take over. handleAuthCode turns the returned code into
 * a backup fetch. Token data is shared through TokenStore, and results of child screens bubble up
 * through onActivityResult.
 */
package jp.co.belnovan.wm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.auth.TokenStore;
import app.backup.ActionClickListener;
import app.backup.BackupTask;
import app.backup.LoginJsBridge;
import app.backup.LoginWebViewClient;
import app.calendar.BaseActivity;
import app.wrapper.TaggedHolder;
import jp.co.belnovan.wm.data.AccessTokenInfo;
import jp.quadevik.android.vcscheduler.R;

/**
 * Sign-in to the web service in a WebView. The page's redirect with the one-time code reaches
 * handleAuthCode (LoginWebViewClient), which keeps the code and fetches the backup (BackupTask "1");
 * the TaggedHolder callback then routes to the terms, data policy or restore screen. Extras:
 * CMD_WMSRV (1 from the startup screen, 2 from settings), REGIST (sign in with the saved login and
 * password right away). A screen it starts that ends with OK ends this one with OK.
 */
public class LoginActivity extends BaseActivity {
    /** Request code of the sign-in error dialog. */
    public static final int DEFAULT_CODE = -1;

    public WebView webView;
    public View progressBar;
    /** The page is submitted with the saved login once it has loaded. */
    public boolean submitPending;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_close).setOnClickListener(new ActionClickListener(this, 0));
        progressBar = findViewById(R.id.login_progress);
        webView = findViewById(R.id.login_web);
        // Without REGIST, nothing is submitted automatically.
        submitPending = extras.getBoolean("REGIST", false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script can call LoginJsBridge under the name HTMLOUT; addJavascriptInterface
        // needs JavaScript enabled to be reachable.
        webView.addJavascriptInterface(new LoginJsBridge(this), "HTMLOUT");
        webView.setWebViewClient(new LoginWebViewClient(this));
        // appendQueryParameter encodes each value, so the redirect URI string is passed exactly as
        // stored.
        webView.loadUrl(Uri.parse(getString(R.string.signin_authorize_url)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getString(R.string.signin_client_id))
                .appendQueryParameter("redirect_uri", getString(R.string.signin_redirect_uri)).toString());
    }

    /** Keeps the code of the sign-in redirect and fetches the backup with it. */
    public void handleAuthCode(Uri uri) {
        TokenStore store = new TokenStore(this);
        // Loads the stored record and replaces only its code, so the other token fields survive.
        AccessTokenInfo info = store.loadTokenInfo();
        // A redirect without a code parameter stores null.
        info.code = uri.getQueryParameter("code");
        store.saveTokenInfo(info);
        // The code is saved before the task starts; TaggedHolder with tag 13 receives its result.
        new BackupTask(this, new TaggedHolder(this, 13)).execute(new String[]{"1"});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, and a canceled child screen leaves the sign-in open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
