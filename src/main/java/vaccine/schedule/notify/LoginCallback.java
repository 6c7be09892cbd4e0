/*
 * Handles the result of a user login: an authorization failure clears the saved token, and the
 * outcome is always passed on to the calendar callback. Only an AppException with status 401 or
 * 403 triggers the clearing.
 */
package vaccine.schedule.notify;

import android.content.SharedPreferences;

import app.calendar.CalendarSyncCallback;

import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.callback.KiiUserCallBack;
import com.brivelor.cloud.storage.exception.app.AppException;

import app.auth.TokenStore;

public final class LoginCallback extends KiiUserCallBack {
    public final LoginResult loginResult;
    public final TokenStore tokenStore;

    public LoginCallback(LoginResult loginResult, TokenStore tokenStore) {
        this.loginResult = loginResult;
        this.tokenStore = tokenStore;
    }

    @Override
    public final void onLoginCompleted(int loginState, KiiUser user, Exception error) {
        if (error != null && error instanceof AppException) {
            int status = ((AppException) error).getStatus();
            boolean isUnauthorizedOrForbidden = status == 401 || status == 403;
            if (isUnauthorizedOrForbidden) {
                SharedPreferences prefs = tokenStore.prefs;
                if (prefs != null) {
                    // Writing null removes the stored token entry, and commit writes
                    // synchronously, so the clearing is finished before the callback runs.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("KII_TOKEN", null);
                    editor.commit();
                }
            }
        }
        // Runs on success and failure alike; error may be null and the callback may be absent.
        CalendarSyncCallback callback = loginResult.callback;
        if (callback != null) {
            callback.uploadCalendar(error);
        }
    }
}
