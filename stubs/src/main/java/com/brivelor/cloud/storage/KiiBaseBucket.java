package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.BadRequestException;
import com.brivelor.cloud.storage.exception.app.ConflictException;
import com.brivelor.cloud.storage.exception.app.ForbiddenException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UnauthorizedException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.query.KiiQuery;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in (cloud SDK): what object and file buckets share: their URI and the query call. */
public abstract class KiiBaseBucket {

    final String uri;

    KiiBaseBucket(String uri) {
        this.uri = uri;
    }

    public Uri toUri() {
        return Uri.parse(uri);
    }

    /** One page of the query: {"results": [...], "nextPaginationKey": ...}. */
    JSONObject runQuery(KiiQuery query, String extraKey, Object extraValue) throws BadRequestException,
            UnauthorizedException, ForbiddenException, ConflictException, NotFoundException, UndefinedException,
            IOException {
        JSONObject body = query.toJSON();
        try {
            if (extraKey != null) body.put(extraKey, extraValue);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return KiiHttp.json("POST", KiiInternalUtil.restUrl(uri + "/query"), body);
    }
}
