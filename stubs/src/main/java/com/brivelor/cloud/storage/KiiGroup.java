package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in (cloud SDK): a group of users of the app, owned by the user who saves it first. */
public class KiiGroup {

    private String id;
    private String name;
    private String ownerId;
    private final Set<String> added = new LinkedHashSet<>();

    KiiGroup(String name) {
        this.name = name;
    }

    public Uri toUri() {
        return id == null ? null : Uri.parse("kiicloud://groups/" + id);
    }

    /** Adds a member; sent by the next save. */
    public void addUser(KiiUser user) {
        added.add(user.getID());
    }

    /** Creates the group (the current user owns it) or adds the members added since. */
    public void save() throws AppException, IOException {
        try {
            if (id == null) {
                JSONObject body = new JSONObject().put("name", name).put("members", new JSONArray(added));
                id = KiiHttp.json("POST", KiiInternalUtil.restUrl("kiicloud://groups"), body).getString("groupID");
                ownerId = KiiUser.getCurrentUser().getID();
            } else {
                for (String member : added) {
                    KiiHttp.send("PUT", url() + "/members/" + member, null);
                }
            }
            added.clear();
        } catch (JSONException e) {
            throw new IOException("Unreadable answer", e);
        }
    }

    public void changeName(String newName) throws AppException, IOException {
        try {
            KiiHttp.json("PUT", url() + "/name", new JSONObject().put("name", newName));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        name = newName;
    }

    public KiiUser getOwner() throws AppException, IOException {
        refresh();
        return new KiiUser(ownerId, null);
    }

    /** The members as the server has them (the owner included). */
    public List<KiiUser> listMembers() throws AppException, IOException {
        JSONArray members = KiiHttp.json("GET", url() + "/members", null).optJSONArray("members");
        List<KiiUser> users = new ArrayList<>();
        for (int i = 0; members != null && i < members.length(); i++) {
            users.add(new KiiUser(members.optJSONObject(i).optString("userID"), null));
        }
        return users;
    }

    public void refresh() throws AppException, IOException {
        JSONObject group = KiiHttp.json("GET", url(), null);
        name = group.optString("name", name);
        ownerId = group.optString("owner", ownerId);
    }

    public void delete() throws AppException, IOException {
        KiiHttp.send("DELETE", url(), null);
        id = null;
    }

    private String url() {
        if (id == null) throw new IllegalStateException("The group is not saved.");
        return KiiInternalUtil.restUrl(toUri().toString());
    }
}
