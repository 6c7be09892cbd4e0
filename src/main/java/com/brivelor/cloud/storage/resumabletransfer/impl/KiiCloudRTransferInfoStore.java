/*
 * Stores the progress of resumable uploads and downloads as rows through RTransferInfoStoreDB, so
 * a transfer can be found and continued later. Each row carries a direction value, 0 for upload
 * and 1 for download, and is matched by holder URI plus local file path; upload rows also hold the
 * upload id and download rows the etag. Each lookup and write method first calls init with the
 * transfer's context, which opens the database lazily, and then runs a parameterised query,
 * insert, update or delete. The save methods call isStored to choose between update and insert.
 * isStored, remove, save and updateIfExists rethrow SQLite disk-full and disk-I/O errors as
 * StoreException.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

import com.brivelor.cloud.storage.resumabletransfer.InvalidHolderException;
import com.brivelor.cloud.storage.resumabletransfer.KiiDownloader;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;
import com.brivelor.cloud.storage.resumabletransfer.KiiUploader;
import com.brivelor.cloud.storage.utils.Log;
import com.brivelor.cloud.storage.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KiiCloudRTransferInfoStore implements RTransferUploadInfoStore,
        RTransferDownloadInfoStore {

    private final static String TAG = "KiiCloudRTransferInfoStore";
    /**
     * Created eagerly; getInstance always returns this one instance.
     */
    private static KiiCloudRTransferInfoStore INSTANCE = new KiiCloudRTransferInfoStore();

    /**
     * Null until the first init call. Every query and write here goes through this field, except
     * the two bucket lookups, which fetch the instance again through getInstance.
     */
    private RTransferInfoStoreDB db;

    public static KiiCloudRTransferInfoStore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads arriving at once cannot both see db as null and initialise
     * it twice. Only the first caller's context is used; contexts passed later are ignored.
     */
    private synchronized void init(Context context) {
        if (db == null) {
            db = RTransferInfoStoreDB.getInstance();
            db.init(context);
        }
    }

    /**
     * Writes a new upload row. total_size and file_modified_time are read from the source file at
     * this moment, and the upload update never changes them afterwards.
     */
    private void insert(KiiUploaderImpl uploaderImpl) throws StoreException {
        ContentValues cv = new ContentValues();
        cv.put("holder_uri", uploaderImpl.getHolderUri().toString());
        cv.put("completed_size", uploaderImpl.getCompletedInBytes());
        // direction 0 = upload
        cv.put("direction", 0);
        cv.put("file_modified_time", uploaderImpl.getSourceFile().lastModified());
        cv.put("source_file_path", uploaderImpl.getSourceFile().getAbsolutePath());
        cv.put("total_size", uploaderImpl.getSourceFile().length());
        cv.put("upload_id", uploaderImpl.getUploadId());
        cv.put("initiator_uri", uploaderImpl.getInitiatorUri().toString());

        long ret = db.insert(cv);
        // A result of -1 is treated as a failed insert and raised rather than ignored.
        if (ret == -1) {
            throw new StoreException("insert returns -1");
        }
    }

    /**
     * Changes only completed_size of the row that matches the holder URI and source path;
     * direction is not part of this filter. Zero matched rows is an error because save calls this
     * only after isStored has found a row.
     */
    private void update(KiiUploaderImpl uploaderImpl) throws StoreException {
        ContentValues cv = new ContentValues();

        String holderUri = uploaderImpl.getHolderUri().toString();
        String destFilePath = uploaderImpl.getSourceFile().getAbsolutePath();

        cv.put("completed_size", uploaderImpl.getCompletedInBytes());

        String where = "holder_uri=? AND "
        + "source_file_path=?";
        String[] whereArgs = new String[] {holderUri, destFilePath};
        int updated = db.update(cv, where, whereArgs);

        if (updated < 1) {
            throw new StoreException("update returns less than 1");
        }

    }

    @Override
    public DownloaderInfoImpl findByDownloader(KiiDownloaderImpl downloader)
            throws StoreException {
        init(downloader.getContext());
        Uri holderUri = downloader.getHolderUri();
        if (holderUri == null) {
            // With no holder URI there is nothing to look up. A NOENTRY info is built from the
            // downloader itself, with 0 bytes done, its own total size, the destination file's
            // path and modification time, and a null etag.
            return new DownloaderInfoImpl(KiiRTransferStatus.NOENTRY, 0, downloader.getTotalInBytes(), downloader.getDestFile().getAbsolutePath(),
                    downloader.getDestFile().lastModified(), null);
        }
        String destFilePath = downloader.getDestFile().getAbsolutePath();
        String initiatorUriString = downloader.getInitiatorUri().toString();
        Cursor c = null;
        try {
            // This lookup also requires the initiator URI to match, unlike the download isStored,
            // update and remove. A row written for another initiator therefore reads as NOENTRY
            // here.
            c = db.query(
                    "holder_uri=? AND "
                            + "direction=? AND "
                            + "dest_file_path=? AND "
                            + "initiator_uri=?",
                    new String[] {holderUri.toString(),
                    String.valueOf(1),
                    destFilePath, initiatorUriString});
            Log.v(TAG, "found row: " + c.getCount());
            DownloaderInfoImpl info;
            // Only the first matching row is read. The stored sizes, path, etag and time replace
            // the downloader's own values. The status is ONGOING while the downloader is
            // transferring and SUSPENDED otherwise.
            if (c.moveToNext()) {
                long completedSize = c.getLong(c
                        .getColumnIndex("completed_size"));
                long totalSize = c.getLong(c.getColumnIndex("total_size"));
                destFilePath = c.getString(c.getColumnIndex("dest_file_path"));
                String etag = c.getString(c.getColumnIndex("etag"));
                long lastModified = c.getLong(c.getColumnIndex("file_modified_time"));
                KiiRTransferStatus status = KiiRTransferStatus.SUSPENDED;
                if (downloader.doingTransfer()) {
                    status = KiiRTransferStatus.ONGOING;
                }
                // DownloaderInfoImpl takes the destination path before the modification time,
                // which is the reverse of the order UploaderInfoImpl uses.
                info = new DownloaderInfoImpl(status, completedSize, totalSize, destFilePath, lastModified,
                        etag);
            } else {
                info = new DownloaderInfoImpl(KiiRTransferStatus.NOENTRY, 0, downloader.getTotalInBytes(), downloader.getDestFile().getAbsolutePath(),
                        downloader.getDestFile().lastModified(), null);
            }
            return info;
        } finally {
            // Closing in finally releases the cursor even when a column read throws.
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public UploaderInfoImpl findByUploader(KiiUploaderImpl kiiUploader) throws StoreException {
        init(kiiUploader.getContext());

        Uri holderUri = kiiUploader.getHolderUri();
        // A null holder URI gives NOENTRY without a query: 0 completed bytes, the uploader's own
        // total size, and the source file's time and path. The same values are used when no row
        // matches.
        if (holderUri == null) {
            return new UploaderInfoImpl(KiiRTransferStatus.NOENTRY, 0, kiiUploader.getTotalInBytes(), kiiUploader.getSourceFile()
                    .lastModified(), kiiUploader.getSourceFile().getAbsolutePath(), null);
        }
        String sourceFilePath = kiiUploader.getSourceFile().getAbsolutePath();
        Cursor c = null;
        try {
            // Matches holder URI, source path and initiator but not direction; the first row found
            // is used.
            c = db.query("holder_uri=? AND "
                    + "source_file_path=? AND "
                    + "initiator_uri=?", new String[] {
                            holderUri.toString(),
                            sourceFilePath, kiiUploader.getInitiatorUri().toString()});

            UploaderInfoImpl info;
            if (c.moveToNext()) {
                Log.v(TAG, "findByUploader c.getCount(): " + c.getCount());
                long completedSize = c.getLong(c
                        .getColumnIndex("completed_size"));
                long totalSize = c.getLong(c.getColumnIndex("total_size"));
                long lastModified = c.getLong(c
                        .getColumnIndex("file_modified_time"));
                sourceFilePath = c.getString(c
                        .getColumnIndex("source_file_path"));
                String uploadId = c.getString(c
                        .getColumnIndex("upload_id"));
                KiiRTransferStatus status = KiiRTransferStatus.SUSPENDED;
                if (kiiUploader.doingTransfer()) {
                    status = KiiRTransferStatus.ONGOING;
                }
                info = new UploaderInfoImpl(status, completedSize, totalSize, lastModified,
                        sourceFilePath, uploadId);
            } else {
                info = new UploaderInfoImpl(KiiRTransferStatus.NOENTRY, 0, kiiUploader.getTotalInBytes(), kiiUploader.getSourceFile()
                        .lastModified(), kiiUploader.getSourceFile().getAbsolutePath(), null);
            }
            return info;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Rebuilds a downloader for each download row whose holder URI begins with the bucket URI and
     * whose initiator matches. The prefix is matched with LIKE by appending "/%", with "_" escaped.
     */
    public List<KiiDownloader> findDownloadEntriesByBucketUriAndInitiatorUri(Context context, Uri bucketUri,
            Uri initiatorUri) throws StoreException {
        init(context);

        List<KiiDownloader> downloaders = new ArrayList<KiiDownloader>();
        Cursor c = null;
        try {
            RTransferInfoStoreDB db = RTransferInfoStoreDB.getInstance();
            c = db
                    .query("holder_uri LIKE ? ESCAPE '\\' AND "
                            + "direction=? AND "
                            + "initiator_uri=?", new String[] {
                                    bucketUri.toString().replace("_", "\\_") + "/%", String.valueOf(1),
                                    initiatorUri.toString()});

            // A null cursor or one with no rows gives an empty list, never null.
            if (c == null || !c.moveToFirst()) {
                return downloaders;
            }
            do {

                long completedSize = c.getLong(c
                        .getColumnIndex("completed_size"));

                String destFilePath = c.getString(c
                        .getColumnIndex("dest_file_path"));

                String holderUriString = c.getString(c
                        .getColumnIndex("holder_uri"));
                Uri holderUri = Uri.parse(holderUriString);

                String etag = c.getString(c.getColumnIndex("etag"));

                try {
                    // The factory may return a cached downloader for the same holder URI and
                    // destination path. Its completed size and etag are then overwritten with the
                    // stored values.
                    KiiDownloaderImpl downloader = KiiDownloaderFactory.newDownloader(context,
                            Utils.createHolderByUri(holderUri), new File(destFilePath));
                    downloader.setCompletedInBytes(completedSize);
                    downloader.setEtag(etag);
                    downloaders.add(downloader);
                } catch (InvalidHolderException e) {
                    // A stored holder URI that no longer gives a valid holder ends the whole
                    // lookup with an unchecked error instead of skipping that row.
                    throw new RuntimeException("Unexpected error", e);
                }

            } while (c.moveToNext());

            return downloaders;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Upload counterpart of the download lookup above. It uses the same escaped LIKE prefix match
     * on holder URI and initiator but with direction 0. Each uploader is rebuilt from its stored
     * completed size and upload id; the row's total size and modification time are not read back.
     */
    public List<KiiUploader> findUploadEntriesByBucketUriAndInitiatorUri(Context context, Uri bucketUri,
            Uri initiatorUri) throws StoreException {
        init(context);

        List<KiiUploader> uploaders = new ArrayList<KiiUploader>();
        Cursor c = null;
        try {
            RTransferInfoStoreDB db = RTransferInfoStoreDB.getInstance();
            c = db
                    .query("holder_uri LIKE ? ESCAPE '\\' AND "
                            + "direction=? AND "
                            + "initiator_uri=?", new String[] {
                                    bucketUri.toString().replace("_", "\\_") + "/%",
                                    String.valueOf(0),
                                    initiatorUri.toString()});

            if (c == null || !c.moveToFirst()) {
                return uploaders;
            }
            do {

                long completedSize = c.getLong(c
                        .getColumnIndex("completed_size"));

                String sourceFilePath = c.getString(c
                        .getColumnIndex("source_file_path"));

                String holderUri = c.getString(c
                        .getColumnIndex("holder_uri"));

                String uploadId = c.getString(c
                        .getColumnIndex("upload_id"));

                KiiUploaderImpl uploader = KiiUploaderFactory.newUploader(context,
                        Utils.createHolderByUri(Uri.parse(holderUri)), new File(sourceFilePath));
                uploader.setCompletedInBytes(completedSize);
                uploader.setUploadId(uploadId);
                uploaders.add(uploader);

            } while (c.moveToNext());

            return uploaders;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public boolean isStored(KiiUploaderImpl uploaderImpl) throws StoreException {
        init(uploaderImpl.getContext());
        Uri holderUri = uploaderImpl.getHolderUri();
        // An uploader without a holder URI cannot have a row, so false is returned without a
        // query.
        if (holderUri == null) {
            return false;
        }

        Cursor c = null;
        boolean ret = false;
        try {
            String sql = "holder_uri=? AND "
                    + "direction=? AND "
                    + "source_file_path=?";

            // Direction 0 limits the match to upload rows; the initiator is not compared.
            c = db.query(sql, new String[] {
                    holderUri.toString(),
                    String.valueOf(0),
                    uploaderImpl.getSourceFile().getAbsolutePath()});
            // On a fresh cursor, moveToNext is true exactly when at least one row matched.
            ret = c.moveToNext();
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;

    }

    @Override
    public void remove(KiiUploaderImpl uploaderImpl) throws StoreException {
        init(uploaderImpl.getContext());

        try {
            // Deletes every row matching the holder URI and source path. A count of zero is only
            // logged, not raised.
            String queryStr = "holder_uri=? AND "
                    + "source_file_path=?";

            String[] queryParam = new String[] {
                    uploaderImpl.getHolderUri().toString(),
                    uploaderImpl.getSourceFile().getAbsolutePath()};
            Log.v(TAG, "queryStr: " + queryStr);
            Log.v(TAG, "queryParam: " + Arrays.toString(queryParam));
            int count = db.delete(queryStr, queryParam);
            Log.v(TAG, "removed count: " + count);
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }
    }

    @Override
    public void save(KiiUploaderImpl uploaderImpl) throws StoreException {
        try {
            init(uploaderImpl.getContext());
            // A first save writes the full row, and later saves change only completed_size.
            if (isStored(uploaderImpl)) {
                update(uploaderImpl);
            } else {
                insert(uploaderImpl);
            }
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }
    }

    @Override
    public boolean updateIfExists(KiiDownloaderImpl downloaderImpl) throws StoreException {
        int updatedRow;
        try {
            init(downloaderImpl.getContext());
            updatedRow = update(downloaderImpl);
            Log.v(TAG, "updated row: " + updatedRow);
            // if at least one row updated
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }
        return updatedRow > 0;

    }

    /**
     * Sets completed_size, etag and file_modified_time on the download row with the same holder
     * URI and destination path, and returns the number of rows changed. Callers judge that count:
     * save treats 0 as an error and updateIfExists reports it as false.
     */
    private int update(KiiDownloaderImpl downloaderImpl) throws StoreException{
        ContentValues cv = new ContentValues();
        cv.put("completed_size", downloaderImpl.getCompletedInBytes());
        cv.put("etag", downloaderImpl.getEtag());
        cv.put("file_modified_time", downloaderImpl.getLastModified());
        String holderUri = downloaderImpl.getHolderUri().toString();
        String direction = String.valueOf(1);
        String destFilePath = downloaderImpl.getDestFile().getAbsolutePath();

        String where = "holder_uri=? AND "
                + "direction=? AND "
                + "dest_file_path=?";
        String[] whereArgs = new String[] {holderUri, direction, destFilePath};
        return db.update(cv, where, whereArgs);

    }

    @Override
    public void save(KiiDownloaderImpl downloaderImpl) throws StoreException {
        try {
            init(downloaderImpl.getContext());
            if (isStored(downloaderImpl)) {
                int updatedRow = update(downloaderImpl);
                if (updatedRow < 1) {
                    throw new StoreException("update returns less than 1");
                }
            } else {
                insert(downloaderImpl);
            }
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }
    }

    @Override
    public boolean isStored(KiiDownloaderImpl downloaderImpl) throws StoreException {
        init(downloaderImpl.getContext());

        Uri holderUri = downloaderImpl.getHolderUri();
        // No holder URI means nothing can be stored for this downloader.
        if (holderUri == null) {
            return false;
        }
        Cursor c = null;
        boolean ret = false;
        try {
            String sql = "holder_uri=? AND "
                    + "direction=? AND "
                    + "dest_file_path=?";

            c = db.query(sql, new String[] {
                    holderUri.toString(),
                    String.valueOf(1),
                    downloaderImpl.getDestFile().getAbsolutePath()});
            ret = c.moveToNext();
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    @Override
    public void remove(KiiDownloaderImpl downloaderImpl) throws StoreException {
        init(downloaderImpl.getContext());
        try {
            // Removes only download rows for this holder URI and destination path; the initiator
            // URI is not part of the filter.
            String queryStr = "holder_uri=? AND "
                    + "direction=? AND "
                    + "dest_file_path=?";

            String[] queryParam = new String[] {downloaderImpl.getHolderUri()
                    .toString(),
                    String.valueOf(1),
                    downloaderImpl.getDestFile().getAbsolutePath()};

            int removedRecord = db.delete(queryStr, queryParam);
            Log.v(TAG, "removed(dn): " + removedRecord);
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }
    }

    /**
     * Writes the full download row, including the total size and etag as they are on the
     * downloader now. No other method here writes total_size or initiator_uri for a download row.
     */
    private void insert(KiiDownloaderImpl downloaderImpl) throws StoreException {
        ContentValues cv = new ContentValues();
        cv.put("holder_uri", downloaderImpl.getHolderUri().toString());
        cv.put("completed_size", downloaderImpl.getCompletedInBytes());
        // direction 1 = download
        cv.put("direction", 1);
        cv.put("file_modified_time", downloaderImpl.getLastModified());
        cv.put("total_size", downloaderImpl.getTotalInBytes());
        cv.put("etag", downloaderImpl.getEtag());
        cv.put("dest_file_path", downloaderImpl.getDestFile()
                .getAbsolutePath());
        cv.put("initiator_uri", downloaderImpl.getInitiatorUri()
                .toString());

        long ret = db.insert(cv);
        if (ret == -1) {
            throw new StoreException("insert returns -1");
        }
    }

}
