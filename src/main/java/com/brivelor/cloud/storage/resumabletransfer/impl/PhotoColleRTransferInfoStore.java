/*
 * Persists resumable upload progress through a process-wide singleton around
 * PhotoColleRTransferInfoStoreDB, which is opened lazily with the first uploader's context. Rows
 * are keyed by holder URI and absolute source path. The uploader lookup also matches the initiator
 * URI, and rows can be listed per initiator to rebuild uploaders. save writes a full row the first
 * time and afterwards changes only completed_size; isStored, remove, save and the listing wrap
 * SQLite disk-full and disk-I/O errors in StoreException.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;
import com.brivelor.cloud.storage.resumabletransfer.KiiUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoColleRTransferInfoStore implements RTransferUploadInfoStore {

    private PhotoColleRTransferInfoStoreDB db;

    private static PhotoColleRTransferInfoStore INSTANCE =
            new PhotoColleRTransferInfoStore();
    
    public static PhotoColleRTransferInfoStore getInstance() {
        return INSTANCE;
    }

    private static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    private static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Synchronized so that concurrent first calls create and initialise the DB only once; later
     * calls ignore their context.
     */
    private synchronized void init(Context c) {
        if (db == null) {
            db = PhotoColleRTransferInfoStoreDB.getInstance();
            db.init(c);
        }
    }

    /**
     * Takes size and modification time from the file at this moment, not from totalInBytes;
     * SQLite's -1 result means no row was written.
     */
    private void insert(KiiUploaderImpl uploader) throws StoreException {
        ContentValues values = new ContentValues();
        values.put("holder_uri", uploader.getHolderUri().toString());
        values.put("completed_size", uploader.getCompletedInBytes());
        values.put("file_modified_time", uploader.getSourceFile().lastModified());
        values.put("source_file_path", uploader.getSourceFile().getAbsolutePath());
        values.put("total_size", uploader.getSourceFile().length());
        values.put("upload_id", uploader.getUploadId());
        values.put("initiator_uri", uploader.getInitiatorUri().toString());

        long id = db.insert(values);
        if (id == -1) {
            throw new StoreException("insert returns -1");
        }
    }

    /**
     * Only completed_size changes, matched on holder URI and path without the initiator; a match
     * count of zero is reported as StoreException.
     */
    private void update(KiiUploaderImpl uploader) throws StoreException {
        ContentValues values = new ContentValues();
        Uri holderUri = uploader.getHolderUri();
        String sourcePath = uploader.getSourceFile().getAbsolutePath();
        values.put("completed_size", uploader.getCompletedInBytes());
        int affectRowCount = db.update(values,
                "holder_uri=? AND source_file_path=?",
                new String[] { holderUri.toString(), sourcePath });
        if (affectRowCount < 1) {
            throw new StoreException("update returns less than 1");
        }
    }

    /**
     * With no holder URI, or no row for this holder, path and initiator, it returns NOENTRY built
     * from the uploader's own data. When a row exists, the status reflects whether a transfer is
     * running now, and the sizes, time, path and upload id come from the row.
     */
    @Override
    public UploaderInfoImpl findByUploader(KiiUploaderImpl uploader) throws StoreException {
        init(uploader.getContext());
        Uri holderUri = uploader.getHolderUri();
        if (holderUri == null) {
            return new UploaderInfoImpl(KiiRTransferStatus.NOENTRY, 0,
                    uploader.getTotalInBytes(),
                    uploader.getSourceFile().lastModified(),
                    uploader.getSourceFile().getAbsolutePath(), null);
        }
        UploaderInfoImpl info;
        Cursor ret = null;
        try {
            ret = db.query("holder_uri=? AND source_file_path=? AND initiator_uri=?",
                    new String[] { holderUri.toString(),
                            uploader.getSourceFile().getAbsolutePath(), uploader.getInitiatorUri().toString() });
            if (ret.moveToNext()) {
                KiiRTransferStatus status = (uploader.doingTransfer()) ?  KiiRTransferStatus.ONGOING : KiiRTransferStatus.SUSPENDED;
                info = new UploaderInfoImpl(
                        status,
                        getLong(ret, "completed_size"),
                        getLong(ret, "total_size"),
                        getLong(ret, "file_modified_time"),
                        getString(ret, "source_file_path"),
                        getString(ret, "upload_id"));
            } else {
                info = new UploaderInfoImpl(KiiRTransferStatus.NOENTRY, 0,
                        uploader.getTotalInBytes(),
                        uploader.getSourceFile().lastModified(),
                        uploader.getSourceFile().getAbsolutePath(), null);
            }
        } finally {
            if (ret != null) {
                ret.close();
            }
        }
        return info;

    }
    
    /**
     * Builds one uploader per row for the given initiator, restoring completed bytes and upload
     * id; a null cursor yields an empty list.
     */
    public List<KiiUploader> findUploadEntriesByInitiatorUri(Context context, Uri uri) throws StoreException {
        init(context);
        Cursor ret = null;
        try {
            ret = db.query("initiator_uri = ?", 
                    new String[] { uri.toString() });
            if (ret == null) {
                return new ArrayList<KiiUploader>();
            }
            List<KiiUploader> result = new ArrayList<KiiUploader>();

            while(ret.moveToNext()) {
                KiiUploaderImpl uploader =
                        KiiUploaderFactory.newPhotoColleUploader(
                                context,
                                new PhotoColleFileHolder(Uri.parse(getString(ret, "holder_uri"))),
                                new File(getString(ret, "source_file_path")));
                uploader.setCompletedInBytes(getLong(ret, "completed_size"));
                uploader.setUploadId(getString(ret, "upload_id"));
                result.add(uploader);
            }
            return result;
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        } finally {
            if (ret != null) {
                ret.close();
            }
        }
    }

    /**
     * Matches on holder URI and path only, so a row written under another initiator also counts as
     * stored.
     */
    @Override
    public boolean isStored(KiiUploaderImpl uploader) throws StoreException {
        init(uploader.getContext());
        Uri holderUri = uploader.getHolderUri();
        if (holderUri == null) {
            return false;
        }
        Cursor ret = null;
        try {
            ret = db.query("holder_uri=? AND source_file_path=?",
                    new String[] { holderUri.toString(),
                            uploader.getSourceFile().getAbsolutePath() });
            return ret.moveToNext();
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        } finally {
            if (ret != null) {
                ret.close();
            }
        }
    }

    /**
     * Requires a holder URI, because it is converted to a string before the delete runs.
     */
    @Override
    public void remove(KiiUploaderImpl uploader) throws StoreException {
        init(uploader.getContext());
        try {
            db.delete("holder_uri=? AND source_file_path=?",
                    new String[] { uploader.getHolderUri().toString(),
                            uploader.getSourceFile().getAbsolutePath() });
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }
    }

    /**
     * Picks update or insert through isStored; since that check ignores the initiator, an existing
     * row for the same holder and path is updated rather than duplicated.
     */
    @Override
    public void save(KiiUploaderImpl uploader) throws StoreException {
        try {
            init(uploader.getContext());
            if (isStored(uploader)) {
                update(uploader);
            } else {
                insert(uploader);
            }
        } catch (SQLiteDiskIOException e) {
            throw new StoreException(e);
        } catch (SQLiteFullException e) {
            throw new StoreException(e);
        }

    }

}
