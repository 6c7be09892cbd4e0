package com.brivelor.sdk.photocolle;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in (PhotoColle SDK): a sign-in to the PhotoColle service: tokens, their expiry (ms since
 * the epoch) and the client. It is saved on the device under deviceIdUrn, the key of the client
 * on this device; the last one saved is the one that uploads use.
 */
public class AuthSession {

    private static final String PREFS = "com.brivelor.sdk.photocolle.session";
    private static final String CURRENT = "current";

    public final Context context;
    public final String code;
    public final String clientId;
    public final String baseUrl;
    public final String deviceIdUrn;
    public String accessToken;
    public String refreshToken;
    public long expiresAt;

    public AuthSession(Context context, String code, long expire, String accessToken, String refreshToken,
            String clientId, String baseUrl) {
        this.context = context.getApplicationContext();
        this.code = code;
        this.expiresAt = expire;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.baseUrl = baseUrl;
        this.deviceIdUrn = clientId == null ? null : "urn:photocolle:client:" + clientId;
    }

    public void save(Context context, String deviceIdUrn) throws SaveException {
        boolean saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(CURRENT, deviceIdUrn)
                .putString(deviceIdUrn + ".code", code)
                .putString(deviceIdUrn + ".clientId", clientId)
                .putString(deviceIdUrn + ".baseUrl", baseUrl)
                .putString(deviceIdUrn + ".accessToken", accessToken)
                .putString(deviceIdUrn + ".refreshToken", refreshToken)
                .putLong(deviceIdUrn + ".expiresAt", expiresAt)
                .commit();
        if (!saved) throw new SaveException("The session could not be written.");
    }

    /** The session saved last on this device; null when there is none. */
    public static AuthSession load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(CURRENT, null);
        if (key == null) return null;
        return new AuthSession(context, prefs.getString(key + ".code", null), prefs.getLong(key + ".expiresAt", 0),
                prefs.getString(key + ".accessToken", null), prefs.getString(key + ".refreshToken", null),
                prefs.getString(key + ".clientId", null), prefs.getString(key + ".baseUrl", null));
    }
}
