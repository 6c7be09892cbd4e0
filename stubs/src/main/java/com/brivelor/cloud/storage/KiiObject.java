package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (cloud SDK): a JSON object in a bucket, kiicloud://[scope/]buckets/{bucket}/objects/{id}.
 * The server adds _id, _version, _created, _modified and _owner to its fields.
 */
public class KiiObject implements FileHolder {

    final String bucketUri;
    String id;
    JSONObject fields = new JSONObject();
    private final Set<String> changed = new HashSet<>();
    private boolean deleted;

    KiiObject(String bucketUri, String id) {
        this.bucketUri = bucketUri;
        this.id = id;
    }

    /** The object at a kiicloud:// object URI (its fields come with refresh). */
    public static KiiObject createByUri(Uri uri) {
        String s = uri.toString();
        int at = s.lastIndexOf("/objects/");
        if (!s.startsWith("kiicloud://") || at < 0) {
            throw new IllegalArgumentException("Not an object URI: " + s);
        }
        return new KiiObject(s.substring(0, at), s.substring(at + "/objects/".length()));
    }

    public void set(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        changed.add(key);
    }

    public String getString(String key) {
        return fields.optString(key, null);
    }

    public Uri toUri() {
        return id == null ? null : Uri.parse(bucketUri + "/objects/" + id);
    }

    /** The ACL of this saved object. */
    public KiiACL acl() {
        return new KiiACL(toUri());
    }

    /** Creates the object, or sends the fields set since the last save. */
    public void save() throws AppException, IOException {
        save(true);
    }

    /** As save(); without overwrite the object must not have changed on the server meanwhile. */
    public void save(boolean overwrite) throws AppException, IOException {
        if (id == null) {
            create();
            return;
        }
        JSONObject patch = new JSONObject();
        for (String key : changed) {
            try {
                patch.put(key, fields.opt(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        write("PATCH", patch, overwrite);
    }

    /** Replaces all the object's fields on the server with these. */
    public void saveAllFields(boolean overwrite) throws AppException, IOException {
        if (id == null) {
            create();
        } else {
            write("PUT", ownFields(), overwrite);
        }
    }

    public void delete() throws AppException, IOException {
        KiiHttp.send("DELETE", url(), null);
        deleted = true;
    }

    /** Reads the fields as the server has them. */
    public void refresh() throws AppException, IOException {
        apply(KiiHttp.json("GET", url(), null));
    }

    /** Deletes the object's file body. */
    public void deleteBody() throws AppException, IOException {
        KiiHttp.send("DELETE", url() + "/body", null);
    }

    /** URI for the transfer code: null while unsaved, IllegalStateException once deleted. */
    Uri holderUri() {
        if (deleted) throw new IllegalStateException("The object has been deleted.");
        return toUri();
    }

    String url() {
        Uri uri = holderUri();
        if (uri == null) throw new IllegalStateException("The object is not saved yet.");
        return KiiInternalUtil.restUrl(uri.toString());
    }

    void apply(JSONObject json) {
        if (json == null) return;
        fields = json;
        id = json.optString("_id", id);
        changed.clear();
    }

    private void create() throws AppException, IOException {
        apply(KiiHttp.json("POST", KiiInternalUtil.restUrl(bucketUri + "/objects"), ownFields()));
    }

    private void write(String method, JSONObject body, boolean overwrite) throws AppException, IOException {
        KiiHttp.Reply reply = overwrite
                ? KiiHttp.send(method, url(), entity(body))
                : KiiHttp.send(method, url(), entity(body), "If-Match", fields.optString("_version"));
        apply(reply.json());
    }

    private JSONObject ownFields() {
        JSONObject own = new JSONObject();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("_")) {
                try {
                    own.put(key, fields.opt(key));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return own;
    }

    private static org.apache.http.entity.StringEntity entity(JSONObject body) {
        return new org.apache.http.entity.StringEntity(body.toString(),
                org.apache.http.entity.ContentType.APPLICATION_JSON);
    }
}
