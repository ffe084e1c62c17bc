/*
 * SQLite store for finished downloads behind one shared helper. newOrUpdate writes a whole
 * DownloadEntry as one row keyed by its Id, and querydownloaded reads back the rows whose status
 * is done. deleteByUrl removes a row by that same id.
 */
package com.zenreren.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载文件的记录 (SQLite), one row per DownloadEntry.Id.
 */
public class DBController extends SQLiteOpenHelper {

    private static final String TABLE = "download_entry";
    private static DBController mInstance;

    private DBController(Context context) {
        // Database file download.db at schema version 1; onCreate runs only when the file does not
        // exist yet.
        super(context, "download.db", null, 1);
    }

    public static synchronized DBController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBController(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT, name TEXT, userId TEXT,"
                + " downloadpath TEXT, fileType INTEGER, currentLength INTEGER, totalLength INTEGER,"
                + " percent INTEGER, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void newOrUpdate(DownloadEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.Id);
        values.put("url", entry.url);
        values.put("name", entry.name);
        values.put("userId", entry.userId);
        values.put("downloadpath", entry.downloadpath);
        values.put("fileType", entry.fileType);
        values.put("currentLength", entry.currentLength);
        values.put("totalLength", entry.totalLength);
        values.put("percent", entry.percent);
        // Status is stored as the enum constant's name, which querydownloaded parses back.
        values.put("status", entry.status.name());
        // CONFLICT_REPLACE on the primary key turns a second write for the same Id into a
        // replacement, e.g. saving Id "x" at 40 and then at 100 percent leaves one row at 100.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<DownloadEntry> querydownloaded() {
        ArrayList<DownloadEntry> list = new ArrayList<>();
        // Selects only rows whose status text equals done's name; an empty table yields an empty
        // list.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "status = ?",
                new String[]{DownloadStatus.done.name()}, null, null, null);
        while (cursor.moveToNext()) {
            DownloadEntry entry = new DownloadEntry();
            entry.Id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            entry.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            entry.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            entry.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
            entry.downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("downloadpath"));
            entry.fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"));
            entry.currentLength = cursor.getLong(cursor.getColumnIndexOrThrow("currentLength"));
            entry.totalLength = cursor.getLong(cursor.getColumnIndexOrThrow("totalLength"));
            entry.percent = cursor.getInt(cursor.getColumnIndexOrThrow("percent"));
            // valueOf throws if a stored name is no longer a DownloadStatus constant;
            // getColumnIndexOrThrow throws if a column is missing.
            entry.status = DownloadStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("status")));
            list.add(entry);
        }
        cursor.close();
        return list;
    }

    public void deleteByUrl(String id) {
        // Matches the id column, i.e. DownloadEntry.Id, not the url column.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }
}
