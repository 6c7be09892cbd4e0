package com.brivelor.cloud.storage.query;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (cloud SDK): a query of all objects of a bucket, page by page: setLimit sets the page
 * size, the result of a page sets the key of the next one.
 */
public class KiiQuery {

    private int limit;
    private String nextPaginationKey;

    public KiiQuery() {
    }

    /** The most results of one page; 0 lets the server choose. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setNextPaginationKey(String key) {
        this.nextPaginationKey = key;
    }

    /** The query as the server takes it. */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject()
                    .put("bucketQuery", new JSONObject().put("clause", new JSONObject().put("type", "all")));
            if (limit > 0) json.put("bestEffortLimit", limit);
            if (nextPaginationKey != null) json.put("paginationKey", nextPaginationKey);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
