/*
 * Keeps one process-wide SQLite table of resumable-transfer records, with at most one row per
 * holder URI and source file path pair. Callers must call init with a Context first. init lazily
 * builds the open helper and caches one writable database handle. delete, insert, query and update
 * then all act on that single table through the cached handle. The helper creates the table on
 * first open and drops and recreates it on a version change. Col supplies the column names for
 * ContentValues and where clauses.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhotoColleRTransferInfoStoreDB {

    /**
     * Created eagerly, so getInstance hands every caller this same object and they all share one
     * helper and one db handle.
     */
    static PhotoColleRTransferInfoStoreDB INSTANCE = new PhotoColleRTransferInfoStoreDB();

    public static PhotoColleRTransferInfoStoreDB getInstance() {
        return INSTANCE;
    }

    private PhotoColleRTransferInfoStoreDB() {
        //hidden constructor
    }

    /**
     * Built on the first getWritableDatabase call and reused afterwards, so the Context passed to
     * any later call is ignored.
     */
    MyDBOpenHelper helper;

    /**
     * Stays null until init runs, and the four table methods below dereference it directly.
     */
    SQLiteDatabase db;

    /**
     * Passed to the helper as the database version, so raising it triggers onUpgrade, which
     * discards every stored row.
     */
    public static final int SCHEME_VERSION = 1;

    /**
     * Names here match the columns in CREATE_TABLE_SQL_V3; TRANSFER_ID maps to the autoincrement
     * "_id" key.
     */
    public class Col {
        public static final String TRANSFER_ID = "_id";
        public static final String INITIATOR_URI = "initiator_uri";
        public static final String HOLDER_URI = "holder_uri";
        public static final String SOURCE_FILE_PATH = "source_file_path";
        public static final String UPLOAD_ID = "upload_id";
        public static final String COMPLETED_SIZE = "completed_size";
        public static final String TOTAL_SIZE = "total_size";
        public static final String FILE_MODIFIED_TIME = "file_modified_time";
    }

    /**
     * SQLiteOpenHelper for {@link PhotoColleRTransferInfoStoreDB}.
     *
     */
    public class MyDBOpenHelper extends SQLiteOpenHelper {

        public static final String DBNAME = "photocolle_rtransferdb";

        public static final String RTRANSFER_TABLE = "photocolle_rtransfer_table";

        public MyDBOpenHelper(Context context) {
            super(context, DBNAME , null, SCHEME_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration step: dropping and recreating loses all saved transfers
            // whatever the old and new versions are.
            dropTable(db);
            createTable(db);
        }

        /**
         * The UNIQUE pair on holder_uri and source_file_path keeps a second record for the same
         * file and holder out of the table; SQLiteDatabase.insert reports such a conflict by
         * returning -1.
         */
        private static final String CREATE_TABLE_SQL_V3 =
            "CREATE TABLE photocolle_rtransfer_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, holder_uri TEXT, source_file_path TEXT, file_modified_time INTEGER, completed_size INTEGER, total_size INTEGER, upload_id TEXT, initiator_uri TEXT,  UNIQUE  ( holder_uri , source_file_path )  );";

        private void createTable(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL_V3);
        }

        private static final String DROP_TABLE_SQL =
            "DROP TABLE IF EXISTS photocolle_rtransfer_table";

        private void dropTable(SQLiteDatabase db) {
            db.execSQL(DROP_TABLE_SQL);
        }

    }

    /**
     * Synchronized so that two threads making the first call together still create only one
     * helper.
     */
    public synchronized SQLiteDatabase getWritableDatabase(Context context) {
        if ( this.helper == null ) {
            this.helper = new MyDBOpenHelper(context);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Only the first call opens the database; later calls keep the existing handle.
     */
    public synchronized void init(Context context) {
       if(this.db == null) { 
           this.db = getWritableDatabase(context);
       }
    }

    public int delete(String where, String[] args) {
        return db.delete(MyDBOpenHelper.RTRANSFER_TABLE, where, args);
    }

    public long insert(ContentValues initialValues) {
        return db.insert(MyDBOpenHelper.RTRANSFER_TABLE, null, initialValues);
    }

    /**
     * Returns all columns of the matching rows; the caller owns the Cursor and must close it.
     */
    public Cursor query(String where, String[] args) {
        return db.query(MyDBOpenHelper.RTRANSFER_TABLE, null, where, args, null, null, null);
    }

    public int update(ContentValues initialValues, String where,String[] args) {
        return db.update(MyDBOpenHelper.RTRANSFER_TABLE, initialValues, where, args);
    }
}
