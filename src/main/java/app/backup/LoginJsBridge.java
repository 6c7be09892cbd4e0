/*
 * Receives the login form's values from page JavaScript as one "id:password" string and saves them
 * in the default SharedPreferences. The id is saved as it is, and the password is encrypted with
 * TokenStore's backup key. LoginWebViewClient later reads and decrypts them to fill the form
 * again.
 */
package app.backup;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import app.auth.TokenStore;
import crypto.CryptoUtils;

import jp.co.belnovan.wm.LoginActivity;

public final class LoginJsBridge {

    public final LoginActivity activity;

    public LoginJsBridge(LoginActivity context) {
        activity = context;
    }

    @JavascriptInterface
    public void processHTML(String data) {
        // Split limit 2 keeps every colon after the first inside the password: "a:b:c" gives id
        // "a" and password "b:c". A string with no colon returns without saving anything.
        String[] parts = data.split(":", 2);
        if (parts.length != 2) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String loginId = parts[0];
        String loginPass = parts[1];
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("KEY_LOGIN_ID", loginId);
            // Kept encrypted with the backup key, as the tokens are.
            editor.putString("KEY_LOGIN_PASS", CryptoUtils.encrypt(new TokenStore(activity).getBackupKey(), loginPass));
            // commit writes the values before it returns, and its boolean result is ignored.
            editor.commit();
        }
    }
}
