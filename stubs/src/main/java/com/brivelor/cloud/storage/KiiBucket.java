package com.brivelor.cloud.storage;

import com.brivelor.cloud.async.executor.KiiQueryTask;
import com.brivelor.cloud.async.executor.KiiTaskExecutor;
import com.brivelor.cloud.storage.callback.KiiQueryCallBack;
import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;
import com.brivelor.cloud.storage.exception.app.BadRequestException;
import com.brivelor.cloud.storage.exception.app.ConflictException;
import com.brivelor.cloud.storage.exception.app.ForbiddenException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UnauthorizedException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.query.KiiQuery;
import com.brivelor.cloud.storage.query.KiiQueryResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in (cloud SDK): a bucket of JSON objects. */
public class KiiBucket extends KiiBaseBucket {

    KiiBucket(String uri) {
        super(uri);
    }

    /** A new object of this bucket, created on the server by its first save. */
    public KiiObject object() {
        return new KiiObject(uri, null);
    }

    /** Deletes the bucket with all its objects. */
    public void delete() throws AppException, IOException {
        KiiHttp.send("DELETE", KiiInternalUtil.restUrl(uri), null);
    }

    /** The number of objects the query finds. */
    public int count(KiiQuery query) throws AppException, IOException {
        try {
            JSONObject body = (query == null ? new KiiQuery() : query).toJSON();
            body.getJSONObject("bucketQuery").put("aggregations",
                    new JSONArray().put(new JSONObject().put("type", "COUNT").put("putAggregationInto", "count")));
            return KiiHttp.json("POST", KiiInternalUtil.restUrl(uri + "/query"), body)
                    .getJSONObject("aggregations").getInt("count");
        } catch (JSONException e) {
            throw new IOException("Unreadable count", e);
        }
    }

    /** One page of objects; the result gives the next one. */
    public KiiQueryResult<KiiObject> query(KiiQuery query) throws BadRequestException, UnauthorizedException,
            ForbiddenException, ConflictException, NotFoundException, UndefinedException, IOException {
        if (query == null) query = new KiiQuery();
        JSONObject page = runQuery(query, null, null);
        List<KiiObject> objects = new ArrayList<>();
        JSONArray results = page.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            KiiObject object = new KiiObject(uri, null);
            object.apply(results.optJSONObject(i));
            objects.add(object);
        }
        return new KiiQueryResult<>(query, objects, page.optString("nextPaginationKey", null), this, false);
    }

    /** The query as a task: the callback gets the page on the main thread. Returns the task id. */
    public int query(KiiQueryCallBack<KiiObject> callback, KiiQuery query) {
        KiiQueryTask task = new KiiQueryTask(0);
        task.result = this;
        task.target = query == null ? new KiiQuery() : query;
        task.callback = callback;
        return KiiTaskExecutor.start(task);
    }
}
