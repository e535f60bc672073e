package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.ExceptionLogger;

/**
 * One database of tables that parts register (register(context, table, registrant)); each
 * registrant creates and upgrades its own table. The database opens on the first call, with every
 * table registered by then (a table registered later is created at once). Uris are
 * content://AUTHORITY/table; insert updates the row that the registrant's update selection finds,
 * else inserts one (replacing a row with the same key).
 */
public class QiyiContentProvider extends ContentProvider {
    static final String TAG = "QiyiContentProvider";
    public static final String AUTHORITY = "org.velreren.basecore.qiyicontent";
    static final String DB_NAME = "qiyi_content.db";
    static final int DATABASE_VERSION = 80;

    public interface ContentRegistrant {
        void onCreate(SQLiteDatabase db, SchemaHelper.SchemaCallback callback);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper.SchemaCallback callback);

        boolean endRegister();

        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);
    }

    public static class SchemaHelper extends SQLiteOpenHelper {
        public interface SchemaCallback {
            void execute(SQLiteDatabase db, String sql);
        }

        static final SchemaCallback EXEC = new SchemaCallback() {
            @Override
            public void execute(SQLiteDatabase db, String sql) {
                db.execSQL(sql);
            }
        };

        SchemaHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (ContentRegistrant r : registrants()) {
                r.onCreate(db, EXEC);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (ContentRegistrant r : registrants()) {
                r.onUpgrade(db, oldVersion, newVersion, EXEC);
            }
        }
    }

    private static final Map<String, ContentRegistrant> tables = new LinkedHashMap<>();
    private static SchemaHelper helper;
    private static Context helperContext;

    static synchronized ContentRegistrant[] registrants() {
        return tables.values().toArray(new ContentRegistrant[0]);
    }

    public static synchronized void register(Context context, String table, ContentRegistrant registrant) {
        tables.put(table, registrant);
        CoreLogs.Log2.v(TAG, "register table ", table);
        if (helper != null && registrant.endRegister()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
            try {
                if (!c.moveToFirst()) {
                    registrant.onCreate(db, SchemaHelper.EXEC);
                }
            } finally {
                c.close();
            }
        }
    }

    public static Uri createUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private static synchronized SQLiteDatabase database(Context context) {
        // A new application (a new process, or a test's) gets its own helper.
        if (helper == null || helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new SchemaHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    private static String tableOf(Uri uri) {
        String table = uri.getLastPathSegment();
        synchronized (QiyiContentProvider.class) {
            return tables.containsKey(table) ? table : null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        return database(getContext()).query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The id of the updated or inserted row is appended to the uri; -1 when the write failed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        if (table == null || values == null) {
            return ContentUris.withAppendedId(uri, -1);
        }
        ContentRegistrant r;
        synchronized (QiyiContentProvider.class) {
            r = tables.get(table);
        }
        long id = -1;
        SQLiteDatabase db = database(getContext());
        try {
            synchronized (r) {
                String selection = r.getSelectionForUpdate(values);
                String[] args = r.getSelectionArgsForUpdate(values);
                if (selection != null && db.update(table, values, selection, args) > 0) {
                    Cursor c = db.query(table, new String[]{"rowid"}, selection, args, null, null, null);
                    try {
                        if (c.moveToFirst()) {
                            id = c.getLong(0);
                        }
                    } finally {
                        c.close();
                    }
                } else {
                    id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(TAG, e);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        return table == null ? 0 : database(getContext()).delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        return table == null ? 0 : database(getContext()).update(table, values, selection, selectionArgs);
    }
}
