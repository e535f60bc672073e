package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite store behind PingbackContentProvider: database pingback.db with the table
 * pingback_storage (one serialized pingback a row, with its send policy and delay target).
 */
public class PingbackDatabase2 extends SQLiteOpenHelper {
    static final String TABLE = "pingback_storage";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_DATA = "data";
    static final String COLUMN_POLICY = "send_policy";
    static final String COLUMN_DELAY_TARGET = "delay_target";
    static final String COLUMN_CREATE_TIME = "create_time";

    private static PingbackDatabase2 instance;

    private PingbackDatabase2(Context context) {
        super(context, "pingback.db", null, 1);
    }

    public static synchronized PingbackDatabase2 getInstance(Context context) {
        if (instance == null) {
            instance = new PingbackDatabase2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATA + " BLOB, " + COLUMN_POLICY + " TEXT, " + COLUMN_DELAY_TARGET + " INTEGER, "
                + COLUMN_CREATE_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Turns write-ahead logging on or off. */
    public void setEnabled(boolean enabled) {
        setWriteAheadLoggingEnabled(enabled);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, String limit) {
        return getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }
}
