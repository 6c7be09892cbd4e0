/*
 * Acts only when kind is 21. After a sign-up attempt it may store the new user's access token, and
 * then it reports the outcome to the waiting callback. Instances of any other kind only carry
 * their fields, because onRegisterCompleted returns at once for them.
 */
package vaccine.schedule.notify;

import android.content.SharedPreferences;
import android.widget.EditText;

import app.auth.TokenStore;
import app.calendar.CalendarSyncCallback;

import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.callback.KiiUserCallBack;

import crypto.CryptoUtils;

/**
 * One class for several roles; kind tells which. Kind 1 is a notification's big-text style,
 * bigText holding the text. Kind 9 is the emoji helper of an EditText, holding the view. Kind 21
 * ends the cloud pseudo-user sign-up of MainActivity.onStop: it keeps the new user's token
 * (encrypted, KII_TOKEN) for later token logins, then hands the result to the main screen's callback.
 */
public class RegisterCallback extends KiiUserCallBack {
    public final int kind;
    public Object bigText;
    public EditText editText;
    public LoginResult loginResult;
    public TokenStore tokenStore;

    public RegisterCallback(int kind) {
        this.kind = kind;
    }

    public RegisterCallback(EditText editText) {
        this.kind = 9;
        this.editText = editText;
    }

    public RegisterCallback(int kind, LoginResult loginResult, TokenStore tokenStore, boolean flag) {
        this.kind = kind;
        // For kind 21, loginResult and tokenStore must be non-null, since onRegisterCompleted
        // reads both without checks.
        this.loginResult = loginResult;
        this.tokenStore = tokenStore;
    }

    @Override
    public void onRegisterCompleted(int token, KiiUser user, Exception exception) {
        if (kind != 21) {
            return;
        }
        SharedPreferences prefs = tokenStore.prefs;
        // The token is saved only on success with a user and preferences present. commit writes it
        // synchronously, so it is stored before the callback runs.
        if (exception == null && user != null && prefs != null) {
            prefs.edit().putString("KII_TOKEN", CryptoUtils.encrypt(tokenStore.getBackupKey(), user.getAccessToken())).commit();
        }
        CalendarSyncCallback callback = loginResult.callback;
        if (callback != null) {
            // The callback also receives a failure's exception, so the caller learns the outcome
            // either way. When the callback is null, nobody is told.
            callback.uploadCalendar(exception);
        }
    }
}
