package com.brivelor.cloud.storage.query;

import android.text.TextUtils;

import com.brivelor.cloud.storage.KiiBaseBucket;
import com.brivelor.cloud.storage.KiiBucket;
import com.brivelor.cloud.storage.KiiFileBucket;
import com.brivelor.cloud.storage.callback.KiiQueryCallBack;
import com.brivelor.cloud.storage.exception.app.BadRequestException;
import com.brivelor.cloud.storage.exception.app.ConflictException;
import com.brivelor.cloud.storage.exception.app.ForbiddenException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UnauthorizedException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;

import java.io.IOException;
import java.util.List;

/**
 * The result of the Kii Query API.
 * @param <T> type of the result items.
 */
public class KiiQueryResult<T> {
    /**
     * Creates a query result. A non-empty pagination key enables the next page.
     */
    public KiiQueryResult(KiiQuery query, List<T> result, String nextPaginationKey, KiiBaseBucket bucket, boolean trash) {
        // The key is set on the query passed in, and getNextKiiQuery later returns that same
        // object rather than a new one.
        this.mQuery = query;
        this.mResult = result;
        if(!TextUtils.isEmpty(nextPaginationKey)) {
            hasNext = true;
            mQuery.setNextPaginationKey(nextPaginationKey);
        } else {
           // A null or empty key both mean this is the last page.
           hasNext = false;
        }
        mBucket = bucket;
        mIsTrashed = trash;
    }
    
    /**
     * Get Next page query.
     * @return query object, or null if there is no next page.
     */
    public KiiQuery getNextKiiQuery() {
        if(hasNext) {
            return mQuery;
        }
        return null;
    }
    

    /**
     * Get the next query result of the KiiQuery.
     * @return KiiQueryResult
     * @throws IOException
     * @throws NotFoundException
     * @throws ForbiddenException
     * @throws ConflictException
     * @throws BadRequestException
     * @throws UndefinedException
     * @throws UnauthorizedException 
     */
    public KiiQueryResult<T> getNextQueryResult() throws IOException, BadRequestException, UnauthorizedException,
            ForbiddenException, ConflictException, NotFoundException, UndefinedException {
        // Asking past the last page is a caller error, so it throws instead of returning an empty
        // result.
        if (!hasNext) {
            throw new IllegalStateException("End of the page. no more results.");
        }
        KiiQuery query = getNextKiiQuery();
        // The next page goes through the same kind of bucket that produced this page.
        if (mBucket instanceof KiiBucket) {
            KiiBucket bucket = (KiiBucket) mBucket;
            return (KiiQueryResult<T>) bucket.query(query);
        } else if (mBucket instanceof KiiFileBucket) {
            KiiFileBucket bucket = (KiiFileBucket) mBucket;
            // File bucket queries pass the same trash flag as this page.
            return (KiiQueryResult<T>) bucket.query(query, mIsTrashed);
        } else {
            // Any other KiiBaseBucket subtype has no query route here.
            throw new RuntimeException("Unexpected error! " + mBucket.getClass().getCanonicalName());
        }
    }

    private KiiQuery mQuery;
    private boolean hasNext;
    private List<T> mResult;
    private KiiBaseBucket mBucket;
    private boolean mIsTrashed;

    
    /**
     * Return the search results of this page.
     * 
     * @return List of results.
     */
    public List<T> getResult() {
        return mResult;
    }
    
    /**
     * Return true if there is next page or false if no more page or if next page setting does not exist.
     * @return true if there is next page or false.
     */
    public boolean hasNext() {
        return hasNext;
    }
    
    /**
     * Get query result asynchronously.
     * @param callBack call back class.
     * @return query task id.
     */
    public int getNextQueryResult(final KiiQueryCallBack<T> callBack) {
        // Same rules as the blocking version: it throws when hasNext is false, and the id returned
        // is the one the bucket gives for the started task.
        if (!hasNext) {
            throw new IllegalStateException("End of the page. no more results.");
        }
        KiiQuery query = getNextKiiQuery();
        if (mBucket instanceof KiiBucket) {
            KiiBucket bucket = (KiiBucket) mBucket;
            return bucket.query((KiiQueryCallBack) callBack, query);
        } else if (mBucket instanceof KiiFileBucket) {
            KiiFileBucket bucket = (KiiFileBucket) mBucket;
            return bucket.query((KiiQueryCallBack) callBack, query, mIsTrashed);
        } else {
            throw new RuntimeException("Unexpected error! " + mBucket.getClass().getCanonicalName());
        }
    }
}
