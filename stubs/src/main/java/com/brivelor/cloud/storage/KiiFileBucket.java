package com.brivelor.cloud.storage;

import com.brivelor.cloud.async.executor.FileBucketQueryTask;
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
import org.json.JSONObject;

/** Stand-in (cloud SDK): a bucket of files, with a trash. */
public class KiiFileBucket extends KiiBaseBucket {

    KiiFileBucket(String uri) {
        super(uri);
    }

    /** A new file of this bucket, created on the server by saveMetaData. */
    public KiiFile file() {
        return new KiiFile(uri, null);
    }

    /** Deletes the bucket; without force only an empty one. */
    public void delete(boolean force) throws AppException, IOException {
        KiiHttp.send("DELETE", KiiInternalUtil.restUrl(uri) + "?force=" + force, null);
    }

    /** One page of the files in the trash (trash true) or out of it. */
    public KiiQueryResult<KiiFile> query(KiiQuery query, boolean trash) throws BadRequestException,
            UnauthorizedException, ForbiddenException, ConflictException, NotFoundException, UndefinedException,
            IOException {
        if (query == null) query = new KiiQuery();
        JSONObject page = runQuery(query, "trash", trash);
        List<KiiFile> files = new ArrayList<>();
        JSONArray results = page.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            KiiFile file = new KiiFile(uri, null);
            file.apply(results.optJSONObject(i));
            files.add(file);
        }
        return new KiiQueryResult<>(query, files, page.optString("nextPaginationKey", null), this, trash);
    }

    /** The query as a task: the callback gets the page on the main thread. Returns the task id. */
    public int query(KiiQueryCallBack<KiiFile> callback, KiiQuery query, boolean trash) {
        FileBucketQueryTask task = new FileBucketQueryTask();
        task.fileBucket = this;
        task.query = query == null ? new KiiQuery() : query;
        task.trash = trash;
        task.callback = callback;
        return KiiTaskExecutor.start(task);
    }
}
