/*
 * Runnable that either authenticates a session and reports the outcome through
 * AuthHelper.notifyResult, or hands an existing session straight to the callback. Which one it
 * does depends only on the constructor used: (session, callback) authenticates, (callback,
 * session) notifies.
 */
package com.brivelor.sdk.photocolle;

import android.content.Context;

public final class AuthTask implements Runnable {

    public final int mode; // 0 = authenticate, 1 = notify the given session
    public final AuthCallback callback;
    public final AuthSession session;

    public AuthTask(AuthSession s, AuthCallback c) {
        mode = 0;
        session = s;
        callback = c;
    }

    public AuthTask(AuthCallback c, AuthSession s) {
        mode = 1;
        callback = c;
        session = s;
    }

    @Override
    public final void run() {
        switch(mode) {
        case 0:
            AuthCallback cb = callback;
            AuthSession s = session;
            Context c = s.context;
            try {
                // The session is reported only if authenticate returns normally; each caught
                // failure is reported with a null session, and any other exception propagates out
                // of run.
                AuthHelper.authenticate(s);
                AuthHelper.notifyResult(c, cb, s, null);
            } catch(CancelledAuthException e) {
                AuthHelper.notifyResult(c, cb, null ,e);
            } catch(NetworkAuthException e){
                AuthHelper.notifyResult(c, cb, null ,e);
            } catch(ServerAuthException e) {
                AuthHelper.notifyResult(c, cb, null ,e);
            } catch(StorageAuthException e) {
                AuthHelper.notifyResult(c, cb, null ,e);
            } catch(UnknownAuthException e) {
                AuthHelper.notifyResult(c, cb, null ,e);
            }
            break;
        default:
            callback.onAuthenticated(session, null);
            break;
        }
    }

}
