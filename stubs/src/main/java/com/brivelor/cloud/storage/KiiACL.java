package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in (cloud SDK): the access control list of an object. */
public class KiiACL {

    private final Uri parent;
    private final List<KiiACLEntry> pending = new ArrayList<>();

    KiiACL(Uri parent) {
        this.parent = parent;
    }

    /** Queues a grant or revocation for the next save. */
    public void putACLEntry(KiiACLEntry entry) {
        pending.add(entry);
    }

    public void save() throws AppException, IOException {
        for (Iterator<KiiACLEntry> it = pending.iterator(); it.hasNext(); ) {
            KiiACLEntry entry = it.next();
            KiiHttp.send(entry.isGranted() ? "PUT" : "DELETE",
                    url() + "/" + entry.getAction() + "/" + Uri.encode(entry.getSubject()), null);
            it.remove();
        }
    }

    /** The granted entries as the server has them. */
    public Set<KiiACLEntry> listACLEntries() throws AppException, IOException {
        JSONObject acl = KiiHttp.json("GET", url(), null);
        Set<KiiACLEntry> entries = new HashSet<>();
        for (Iterator<String> actions = acl.keys(); actions.hasNext(); ) {
            String action = actions.next();
            JSONArray subjects = acl.optJSONArray(action);
            for (int i = 0; subjects != null && i < subjects.length(); i++) {
                entries.add(new KiiACLEntry(subjects.optString(i), action, true));
            }
        }
        return entries;
    }

    private String url() {
        if (parent == null) throw new IllegalStateException("The object is not saved.");
        return KiiInternalUtil.restUrl(parent + "/acl");
    }
}
