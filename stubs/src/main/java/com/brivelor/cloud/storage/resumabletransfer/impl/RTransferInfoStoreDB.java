package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in (cloud SDK): the database of Kii upload and download entries; mirror of
 * PhotoColleRTransferInfoStoreDB with the direction (0 upload, 1 download), the download's etag
 * and destination path.
 */
public class RTransferInfoStoreDB {

    static RTransferInfoStoreDB INSTANCE = new RTransferInfoStoreDB();

    public static RTransferInfoStoreDB getInstance() {
        return INSTANCE;
    }

    private RTransferInfoStoreDB() {
    }

    static final String DBNAME = "rtransferdb";
    static final String RTRANSFER_TABLE = "rtransfer_table";

    private SQLiteDatabase db;

    private static final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DBNAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE rtransfer_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, holder_uri TEXT,"
                    + " direction INTEGER, source_file_path TEXT, dest_file_path TEXT, file_modified_time INTEGER,"
                    + " completed_size INTEGER, total_size INTEGER, upload_id TEXT, etag TEXT, initiator_uri TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS rtransfer_table");
            onCreate(db);
        }
    }

    /** Opens the database on the first call; later contexts are ignored. */
    public synchronized void init(Context context) {
        if (db == null) {
            db = new OpenHelper(context.getApplicationContext()).getWritableDatabase();
        }
    }

    public int delete(String where, String[] args) {
        return db.delete(RTRANSFER_TABLE, where, args);
    }

    public long insert(ContentValues values) {
        return db.insert(RTRANSFER_TABLE, null, values);
    }

    public Cursor query(String where, String[] args) {
        return db.query(RTRANSFER_TABLE, null, where, args, null, null, null);
    }

    public int update(ContentValues values, String where, String[] args) {
        return db.update(RTRANSFER_TABLE, values, where, args);
    }
}
