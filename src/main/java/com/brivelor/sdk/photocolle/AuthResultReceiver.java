/*
 * Receives the broadcast that carries an authentication result and turns it into at most one
 * AuthCallback call. Intents with another action or an unexpected nonce are ignored. A matching
 * intent makes the receiver unregister itself before any callback runs. The result is then read in
 * a fixed order: first a serialized exception, then an error code mapped to an AuthException, and
 * finally AuthorizationData, from which a new AuthSession is built and saved when it has a device
 * ID URN.
 */
package com.brivelor.sdk.photocolle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;


import org.json.JSONException;
import org.json.JSONObject;

import util.IntEnums;
import util.StringHelper;

public final class AuthResultReceiver extends BroadcastReceiver {

    public final AuthCallback callback;
    public final String clientId;
    public final String baseUrl;
    public final String expectedNonce; // used for filtering unrelated results

    public AuthResultReceiver(
            AuthCallback callback,
            String clientId,
            String baseUrl,
            String expectedNonce) {
        super();
        this.callback = callback;
        this.clientId = clientId;
        this.baseUrl = baseUrl;
        this.expectedNonce = expectedNonce;
    }

    @Override
    public final void onReceive(Context c, Intent i) {
        final String action = i.getAction();
        if(!"com.brivelor.sdk.photocolle.action.auth.RESULT".equals(action)) {
            return;
        }
        final String nonceString = i.getStringExtra("nonce");
        // Results for other requests return here without unregistering, so the receiver keeps
        // waiting; a null expectedNonce would throw on this call.
        if(!expectedNonce.equals(nonceString)) {
            return;
        }
        // Unregistering before the branches below means each receiver reports a single result;
        // every branch ends the method.
        c.unregisterReceiver(this);
        final Exception exception = (Exception)i.getSerializableExtra("exception");
        if(exception != null) {
            callback.onAuthenticated(null, exception);
            return;
        }
        final String error = i.getStringExtra("errorCode");
        if(error != null) {
            final AuthException authException;
            // access_denied gets its own exception type; any other code is compared against the
            // cached reason list.
            if(error.equals("access_denied")) {
                authException = new AccessDeniedException(null);
            } else {
                // 理由コードの一覧は初回のみ生成してキャッシュする
                if(StringHelper.reasonCodes == null) {
                    StringHelper.reasonCodes = IntEnums.values(9);
                }
                final int[] reasons = StringHelper.reasonCodes;
                boolean matched = false;
                int matchedReason = 0;
                // Linear search for the first reason whose OAuth error string equals the received
                // code; matchedReason is only meaningful when matched is true.
                for(int reason : reasons) {
                    if(error.equals(StringHelper.oauthError(reason))) {
                        matchedReason = reason;
                        matched = true;
                        break;
                    }
                }
                if(matched) {
                    JSONObject data = new JSONObject();
                    String dataString = null;
                    try {
                        data.put("className", "AuthenticationException");
                        data.put("reason", StringHelper.oauthError(matchedReason));
                        // The JSON is indented four spaces; if put or toString throws, the
                        // exception is swallowed and the message stays null.
                        dataString = data.toString(4);
                    } catch (JSONException e) {
                    }
                    authException = new AuthMessageException(dataString);
                } else {
                    // An unmatched code such as "xyz" yields the message "unexpected reason:xyz".
                    String msg = "unexpected reason:".concat(error);
                    authException = new UnknownAuthException(msg);
                }
            }
            callback.onAuthenticated(null, authException);
            return;
        }
        final AuthorizationData ad =
            (AuthorizationData)i.getParcelableExtra("authorizationData");
        // No exception, no error code and no authorization data breaks the expected intent
        // contents, so this throws instead of calling back.
        if(ad == null) {
            throw new RuntimeException("Unexpected state.");
        }
        final String accessToken = ad.accessToken;
        final String code = ad.code;
        final long expire = ad.expire;
        final AuthSession s =
            new AuthSession(c, code, expire, accessToken, null, clientId, baseUrl);
        try {
            // Only a session with a non-empty device ID URN is saved; a failed save is logged and
            // the session is still reported as authenticated.
            if(!TextUtils.isEmpty(s.deviceIdUrn)) {
                s.save(s.context, s.deviceIdUrn);
            }
        } catch(SaveException se) {
            Log.v("Authority", "save is failed.", se);
        }
        callback.onAuthenticated(s, null);
    }

}
