package com.brivelor.cloud.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivelor.cloud.storage.callback.KiiUserCallBack;
import com.brivelor.cloud.storage.engine.KiiHttp;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in (cloud SDK): a user of the app on the site. Sign-up as a pseudo user and login with a
 * token run on a worker thread, make the user current and report on the main thread.
 */
public class KiiUser {

    private static final AtomicInteger CALLS = new AtomicInteger();
    private static volatile KiiUser current;

    private final String id;
    private final String accessToken;

    KiiUser(String id, String accessToken) {
        this.id = id;
        this.accessToken = accessToken;
    }

    public static KiiUser getCurrentUser() {
        return current;
    }

    public String getID() {
        return id;
    }

    /** The token to keep for a later loginWithToken; null for users other than the current one. */
    public String getAccessToken() {
        return accessToken;
    }

    public Uri toUri() {
        return Uri.parse("kiicloud://users/" + id);
    }

    /** A bucket of this user's scope. */
    public KiiBucket bucket(String name) {
        return new KiiBucket(toUri() + "/buckets/" + name);
    }

    /** A file bucket of this user's scope. */
    public KiiFileBucket fileBucket(String name) {
        return new KiiFileBucket(toUri() + "/buckets/sync:" + name);
    }

    /** A topic of this user's scope. */
    public KiiTopic topic(String name) {
        return new KiiTopic(toUri() + "/topics/" + name);
    }

    /** This user's push installation of the device. */
    public KiiPushInstallation pushInstallation() {
        return new KiiPushInstallation();
    }

    /** Signs up a user without name or password; fields may be null. Reports onRegisterCompleted. */
    public static int registerAsPseudoUser(final JSONObject fields, KiiUserCallBack callback) {
        return run(callback, true, () -> {
            JSONObject reply = KiiHttp.json("POST", KiiInternalUtil.restUrl("kiicloud://users"),
                    fields == null ? new JSONObject() : fields);
            return new KiiUser(reply.getString("userID"), reply.getString("_accessToken"));
        });
    }

    /** Logs in with a token kept from an earlier sign-up. Reports onLoginCompleted. */
    public static int loginWithToken(KiiUserCallBack callback, final String token) {
        return run(callback, false, () -> {
            KiiHttp.Reply reply = KiiHttp.send("GET", KiiInternalUtil.restUrl("kiicloud://users/me"), null,
                    "Authorization", "Bearer " + token);
            return new KiiUser(reply.json().getString("userID"), token);
        });
    }

    private static int run(final KiiUserCallBack callback, final boolean register, final Callable<KiiUser> call) {
        final int token = CALLS.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            KiiUser user = null;
            Exception error = null;
            try {
                user = call.call();
                current = user;
            } catch (Exception e) {
                error = e;
            }
            final KiiUser result = user;
            final Exception failure = error;
            if (callback != null) {
                main.post(() -> {
                    if (register) {
                        callback.onRegisterCompleted(token, result, failure);
                    } else {
                        callback.onLoginCompleted(token, result, failure);
                    }
                });
            }
        }).start();
        return token;
    }
}
