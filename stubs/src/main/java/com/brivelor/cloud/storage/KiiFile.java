package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (cloud SDK): a file of a user's file bucket, kiicloud://users/{user}/buckets/sync:{name}/objects/{id}:
 * metadata fields plus a body, which can go to the trash and be published.
 */
public class KiiFile extends KiiObject {

    KiiFile(String bucketUri, String id) {
        super(bucketUri, id);
    }

    public static KiiFile createByUri(Uri uri) {
        KiiObject object = KiiObject.createByUri(uri);
        return new KiiFile(object.bucketUri, object.id);
    }

    /** Creates the file entry or saves the metadata set since. */
    public void saveMetaData() throws AppException, IOException {
        save();
    }

    public void moveToTrash() throws AppException, IOException {
        apply(KiiHttp.json("PUT", url() + "/trash", null));
    }

    public void restoreFromTrash() throws AppException, IOException {
        apply(KiiHttp.json("DELETE", url() + "/trash", null));
    }

    /** A URL that gives the body to anyone, without expiry. */
    public String publish() throws AppException, IOException {
        return publish(0);
    }

    /** A URL that gives the body to anyone until the time (ms since the epoch). */
    public String publish(long expiresAt) throws AppException, IOException {
        JSONObject body = new JSONObject();
        try {
            if (expiresAt > 0) body.put("expiresAt", expiresAt);
            return KiiHttp.json("POST", url() + "/body/publish", body).getString("url");
        } catch (JSONException e) {
            throw new IOException("Unreadable answer", e);
        }
    }
}
