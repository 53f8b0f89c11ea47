/*
 * Keeps download records in one SQLite table, downmark, and implements DownloadModel on it. Each
 * method gets its connection from lazyDatabase and moves data between DownInfo objects and rows
 * through bindDownInfoToContentValues and bindCursorToDownInfo. Single-row lookups sort by id
 * descending with limit 1, so when several rows match, the most recent insert wins. Inserts skip a
 * row whose fileName and fileNameNo pair is already stored. Updates and deletes find rows by id,
 * and renames find them by file name. An upgrade drops the table and creates it again, so every
 * record is lost.
 */
package com.library.database.download;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Download database implementation
 */
public class DownloadDatabase extends SQLiteOpenHelper implements
        DownloadModel {
    private static final String TAG = "DownloadDatabase";

    private static final String DATABASE_NAME = "DownloadManager";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all stored
     * records.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_DOWNMARK = "downmark";

    private static final String KEY_ID = "id";
    private static final String KEY_URL= "url";
    private static final String KEY_FILE_NAME= "fileName";
    private static final String KEY_FILE_PATH= "filePath";
    private static final String KEY_MIME_TYPE= "mimetype";

    private static final String KEY_CONTENT_DISPOSITION= "contentDisposition";
    private static final String KEY_CONTENT_LENGTH= "contentLength";
    private static final String KEY_DOWN_LENGTH= "downLength";
    private static final String KEY_CREATE_TIME= "createTime";
    private static final String KEY_FINISH_TIME= "finishTime";
    private static final String KEY_DOWN_TYPE= "downType";
    private static final String KEY_FILE_TYPE= "fileType";
    private static final String KEY_WIFI_ONLY= "wifiOnly";
    private static final String KEY_FILE_NAME_NO= "fileNameNo";

    /**
     * The id column is AUTOINCREMENT, so SQLite never hands out a lower or reused id. That is what
     * lets every id DESC ordering here treat the highest id as the newest record.
     */
    private static final String CREATE_DOWNMARK_TABLE =
            "CREATE TABLE IF NOT EXISTS" + DatabaseUtils.sqlEscapeString( TABLE_DOWNMARK ) + "(" +
                    DatabaseUtils.sqlEscapeString( KEY_ID ) + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DatabaseUtils.sqlEscapeString( KEY_URL ) + " TEXT," +
                    DatabaseUtils.sqlEscapeString( KEY_FILE_NAME ) + " TEXT," +
                    DatabaseUtils.sqlEscapeString( KEY_FILE_PATH ) + " TEXT," +
                    DatabaseUtils.sqlEscapeString( KEY_MIME_TYPE ) + " TEXT," +

                    DatabaseUtils.sqlEscapeString( KEY_CONTENT_DISPOSITION ) + " TEXT," +
                    DatabaseUtils.sqlEscapeString( KEY_CONTENT_LENGTH ) + " LONG," +
                    DatabaseUtils.sqlEscapeString( KEY_DOWN_LENGTH ) + " LONG," +
                    DatabaseUtils.sqlEscapeString( KEY_CREATE_TIME ) + " LONG," +
                    DatabaseUtils.sqlEscapeString( KEY_FINISH_TIME ) + " LONG," +
                    DatabaseUtils.sqlEscapeString( KEY_FILE_NAME_NO ) + " LONG," +

                    DatabaseUtils.sqlEscapeString( KEY_DOWN_TYPE ) + " INTEGER," +
                    DatabaseUtils.sqlEscapeString( KEY_FILE_TYPE ) + " INTEGER," +
                    DatabaseUtils.sqlEscapeString( KEY_WIFI_ONLY ) + " INTEGER)";


    /**
     * The one cached connection that all queries share; only lazyDatabase assigns it.
     */
    private SQLiteDatabase mDatabase;

    private final String DEFAULT_DOWNMARK_TITLE = "未定义";

    /**
     * constructor
     *
     * @param application context
     */
    public DownloadDatabase(Application application) {
        // The superclass constructor does not open the file. The database is created or opened on
        // the first lazyDatabase call, and onCreate runs then if the file is new.
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * object to initial the sqlite database object.
     */
    private synchronized SQLiteDatabase lazyDatabase() {
        // Opens again if the cached handle is missing or was closed elsewhere. The method is
        // synchronized, so calls that arrive together reach getWritableDatabase one at a time.
        if (this.mDatabase == null || !this.mDatabase.isOpen()) {
            this.mDatabase = this.getWritableDatabase();
        }
        return this.mDatabase;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file is first created. A later change to
        // CREATE_DOWNMARK_TABLE reaches existing installs only if DATABASE_VERSION is raised.
        db.execSQL(CREATE_DOWNMARK_TABLE);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade throws away the stored records instead of moving them across; onCreate
        // then builds the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.sqlEscapeString(TABLE_DOWNMARK));
        onCreate(db);

    }


    /**
     * id is left out, so insert lets SQLite assign the next AUTOINCREMENT value. Every other
     * column is written, including the zeros and nulls of fields never set.
     */
    private static ContentValues bindDownInfoToContentValues(DownInfo downInfo) {
        ContentValues v = new ContentValues();

        v.put( KEY_URL, downInfo.getUrl());
        v.put( KEY_FILE_NAME, downInfo.getFileName());
        v.put( KEY_FILE_PATH, downInfo.getFilePath());
        v.put( KEY_CONTENT_DISPOSITION, downInfo.getContentDisposition());
        v.put( KEY_MIME_TYPE, downInfo.getMimetype());


        v.put( KEY_CONTENT_LENGTH, downInfo.getContentLength());
        v.put( KEY_DOWN_LENGTH, downInfo.getDownLength());
        v.put( KEY_CREATE_TIME, downInfo.getCreateTime());
        v.put( KEY_FINISH_TIME, downInfo.getFinishTime());


        v.put( KEY_DOWN_TYPE, downInfo.getDownType());
        v.put( KEY_FILE_TYPE, downInfo.getFileType());
        v.put( KEY_WIFI_ONLY, downInfo.getWifiOnly());
        v.put( KEY_FILE_NAME_NO, downInfo.getFileNameNo());

        return v;
    }

    /**
     * 将游标指针的当前位置 上的内容 封装成 DownInfo 并返回
     * @param cursor
     * @return
     */
    private static DownInfo bindCursorToDownInfo(Cursor cursor) {
        // Columns are found by name, so the cursor must carry every column. The queries in this
        // class all pass a null projection for that reason, and getColumnIndex would return -1 for
        // a missing name.
        DownInfo downInfo = new DownInfo();
        downInfo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        downInfo.setUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
        downInfo.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
        downInfo.setFilePath(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
        downInfo.setContentDisposition(cursor.getString(cursor.getColumnIndex(KEY_CONTENT_DISPOSITION)));
        downInfo.setMimetype(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
        downInfo.setMimetype(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));


        downInfo.setContentLength(cursor.getLong(cursor.getColumnIndex(KEY_CONTENT_LENGTH)));
        downInfo.setDownLength(cursor.getLong(cursor.getColumnIndex(KEY_DOWN_LENGTH)));
        downInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(KEY_CREATE_TIME)));
        downInfo.setFinishTime(cursor.getLong(cursor.getColumnIndex(KEY_FINISH_TIME)));


        downInfo.setDownType(cursor.getInt(cursor.getColumnIndex(KEY_DOWN_TYPE)));
        downInfo.setFileType(cursor.getInt(cursor.getColumnIndex(KEY_FILE_TYPE)));
        downInfo.setWifiOnly(cursor.getInt(cursor.getColumnIndex(KEY_WIFI_ONLY)));
        downInfo.setFileNameNo(cursor.getInt(cursor.getColumnIndex(KEY_FILE_NAME_NO)));

        return downInfo;
    }

    /**
     * Takes over the cursor: it reads from the current position onward with moveToNext and then
     * closes it. A fresh cursor therefore yields every row, and an empty one yields an empty list.
     */
    private static List<DownInfo> bindCursorToDownInfoList(Cursor cursor) {
        List<DownInfo> downInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            downInfoList.add(bindCursorToDownInfo(cursor));
        }
        cursor.close();
        return downInfoList;
    }

    /**
     * 返回 与 fileName 相等的最新一条数据
     * @param fileName
     * @return
     */
    private Cursor queryWithFileName(String fileName) {
        // With id DESC and limit "1", this returns only the newest row with this name. It does not
        // tell apart rows that differ only in fileNameNo.
        return lazyDatabase().query(TABLE_DOWNMARK,
                null,
                KEY_FILE_NAME + "=?",
                new String[]{ fileName },
                null,
                null,
                KEY_ID + " DESC " ,
                "1");
    }

    /**
     * Returns how many rows were removed, which is 0 when no row has this id.
     */
    private int deleteById( String id ) {
        return lazyDatabase().delete(TABLE_DOWNMARK, KEY_ID + "=?",
                new String[]{id});
    }

    /**
     * 更新所有 url 相等的记录
     * @param url
     * @param values
     * @return
     */
    private int updateWithUrl( String url, ContentValues values ){
        return lazyDatabase().update(TABLE_DOWNMARK, values, KEY_URL + "=?",
                new String[]{ url });
    }


    @Override
    public void updateDownInfo(DownInfo downInfo) {
        // Only positive fields go into the update, so one field can change without clearing the
        // others. For example, downType 3 with both lengths at 0 writes only the status column.
        ContentValues v = new ContentValues();

        if ( downInfo.getDownType() > 0 ) {
            v.put(KEY_DOWN_TYPE, downInfo.getDownType());
        }
        if ( downInfo.getDownLength() > 0 ) {
            v.put(KEY_DOWN_LENGTH, downInfo.getDownLength());
        }
        if ( downInfo.getContentLength() > 0 ) {
            v.put(KEY_CONTENT_LENGTH, downInfo.getContentLength());
        }


		// Matches on id alone, so the DownInfo must come from a query. An object that was never
		// read back has id 0, which matches no row. With no field above 0 there is nothing to write.
		if (v.size() == 0) {
			return;
		}
		lazyDatabase().update(TABLE_DOWNMARK, v, KEY_ID + "=?",
				new String[ ]{ "" + downInfo.getId()});
    }

    /**
     * 只返回一个
     * 根据文件名查找,返回查找到的数据
     * @param fileName
     * @return
     */
    @Override
    public DownInfo findDownInfoForFileName(String fileName) {
        // Returns null when no row has this file name, so callers must check the result before
        // use.
        DownInfo downInfo = null;
        //此处有可能查询到此链接的多个数据,
        Cursor cursor = queryWithFileName(fileName);

        if (cursor.moveToFirst()) {
            downInfo = bindCursorToDownInfo(cursor);
        }
        cursor.close();
        return downInfo;
    }

    @Override
    public DownInfo findRecentDownInfoToDown() {
        DownInfo downInfo = null;
        //此处有可能查询到此链接的多个数据,
        Cursor cursor = lazyDatabase().query(TABLE_DOWNMARK,
                null,
                KEY_DOWN_TYPE + "=? OR " + KEY_DOWN_TYPE + "=?",
                new String[]{DownInfo.DownInfoDownType.DOWNING + "", DownInfo.DownInfoDownType.WAIT_TO_DOWN + ""},
                null,
                null,
                KEY_ID + " DESC " ,
                "1");

        if (cursor.moveToFirst()) {
            downInfo = bindCursorToDownInfo(cursor);
        }
        cursor.close();
        return downInfo;
    }

    @Override
    public Boolean isDownInfo(String fileName) {
        Cursor cursor = queryWithFileName(fileName);
        // Uses the same lookup as findDownInfoForFileName but only reports whether a row exists;
        // fileNameNo plays no part.
        Boolean exists = cursor.moveToFirst() ? true : false;
        cursor.close();
        return exists;
    }

    /**
     * 添加前,查看是否已经有这条数据,如果没有就添加
     * @param downInfo
     */
    @Override
    public boolean addDownInfoIfNotExists(DownInfo downInfo) {
        // The duplicate check uses fileName and fileNameNo, not url. For example, a.apk with
        // number 0 and a.apk with number 1 become two rows, while a second a.apk with number 0 is
        // skipped and the method returns false.
        Cursor cursor = queryWithFileNameNO(downInfo.getFileName(), downInfo.getFileNameNo()+"");

        if (cursor.moveToFirst()) {
            // record exists in database
            cursor.close();
            return false;
        }
        cursor.close();
        // insert returns -1 when it fails, so true means a new row was created.
        return lazyDatabase().insert(TABLE_DOWNMARK, null, bindDownInfoToContentValues(downInfo)) != -1;
    }

    private Cursor queryWithFileNameNO(String fileName, String fileNameNO) {
        return lazyDatabase().query(TABLE_DOWNMARK,
                null,
                KEY_FILE_NAME + "=? AND " + KEY_FILE_NAME_NO + "=?",
                new String[]{ fileName, fileNameNO},
                null,
                null,
                KEY_ID + " DESC " ,
                "1");
    }

    /**
     * 将下载数据列表添加到本地数据库中
     * @param downInfos
     */
    @Override
    public void addDownInfoList(List<DownInfo> downInfos) {
        // Batches all inserts into one transaction. If an insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the batch back.
        lazyDatabase().beginTransaction();
        try {
            // Each item goes through the duplicate check on the same connection, so records
            // already stored, or repeated within the list, are skipped without an error.
            for (DownInfo downInfo : downInfos) {
                addDownInfoIfNotExists(downInfo);
            }
            lazyDatabase().setTransactionSuccessful();
        } finally {
            lazyDatabase().endTransaction();
        }
    }


    /**
     * 清除一个下载数据
     * @param downInfo
     * @return
     */
    @Override
    public Boolean deleteDownInfo(DownInfo downInfo) {
        // Deletes by id alone, so a DownInfo that was never loaded from the table, still at id 0,
        // returns false.
        return deleteById(downInfo.getId()+"") > 0;
    }


    /**
     * 将数据库中的旧文件名改为新文件名
     * @param oldFileName
     * @param newFileName
     */
    @Override
    public void renameFileName(String oldFileName, String newFileName) {
        // Renames every row with the old name, whatever its fileNameNo. filePath and any file on
        // disk stay as they are.
        ContentValues values = new ContentValues(1);
        values.put(KEY_FILE_NAME, newFileName);

        lazyDatabase().update(TABLE_DOWNMARK, values, KEY_FILE_NAME + "=?",
                new String[] { oldFileName });

    }

    /**
     * 清除表里所有的数据
     */
    @Override
    public void deleteAllDownInfos() {
        // Removing every row does not reset the AUTOINCREMENT counter, so new ids carry on past
        // the old ones.
        lazyDatabase().delete(TABLE_DOWNMARK, null, null);
    }

    /**
     * 获取数据库中的数据
     * @return
     */
    @Override
    public List<DownInfo> getAllDownInfos() {
        // Sorting by id descending puts the newest records first in the list.
        String orderBy = KEY_ID + " DESC";
        Cursor cursor = lazyDatabase().query(TABLE_DOWNMARK, null,
                null, null, null, null,
                orderBy);

        return bindCursorToDownInfoList(cursor);
    }

    @Override
    public long count() {
        // Counts the rows with SELECT COUNT(*), giving 0 for an empty table.
        return DatabaseUtils.queryNumEntries(lazyDatabase(), TABLE_DOWNMARK);
    }
}
