package com.brivelor.sdk.photocolle;

import android.content.Context;

import com.brivelor.cloud.storage.photocolle._KiiCloudPhotoColleInternalBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (PhotoColle SDK): renews a session at the service's token endpoint with its refresh
 * token, and hands results to the callbacks.
 */
public final class AuthHelper {

    /** The token endpoint: {photocolle.baseUrl}/oauth/token. */
    public static URL authUrl = tokenUrl();

    private AuthHelper() {
    }

    private static URL tokenUrl() {
        try {
            return new URL(_KiiCloudPhotoColleInternalBridge.getBaseUrl() + "/oauth/token");
        } catch (MalformedURLException e) {
            throw new IllegalStateException("photocolle.baseUrl is not a URL", e);
        }
    }

    /** Gets new tokens for the session and saves it. */
    public static void authenticate(AuthSession session) throws CancelledAuthException, NetworkAuthException,
            ServerAuthException, StorageAuthException, UnknownAuthException {
        if (Thread.currentThread().isInterrupted()) throw new CancelledAuthException("Cancelled.");
        String answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) authUrl.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("grant_type=refresh_token&refresh_token=" + encode(session.refreshToken)
                            + "&client_id=" + encode(session.clientId)).getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                if (status != 200) throw new ServerAuthException("Token endpoint answered " + status);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    answer = bytes.toString(StandardCharsets.UTF_8.name());
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new NetworkAuthException(e.toString());
        }
        try {
            JSONObject json = new JSONObject(answer);
            session.accessToken = json.getString("access_token");
            session.refreshToken = json.optString("refresh_token", session.refreshToken);
            session.expiresAt = System.currentTimeMillis() + json.getLong("expires_in") * 1000;
        } catch (JSONException e) {
            throw new UnknownAuthException(e.getMessage());
        }
        try {
            session.save(session.context, session.deviceIdUrn);
        } catch (SaveException e) {
            throw new StorageAuthException(e.getMessage());
        }
    }

    /** Hands the session or the error to the callback, on the calling thread. */
    public static void notifyResult(Context context, AuthCallback callback, AuthSession session, Exception error) {
        callback.onAuthenticated(session, error);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
