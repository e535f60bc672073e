/*
 * Exposes one table of the pingback database through a ContentProvider. `init` builds the
 * authority from the package name, registers one path with match code 1 and maps that code to the
 * table name. Each query, insert, update and delete resolves its URI to a table name this way. An
 * unmatched URI does nothing and returns 0 or null. `onCreate` runs `init` before it gets the
 * database, so URIs can be matched once the provider exists. The matcher and name map are static
 * and are filled only once per process.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

public class PingbackContentProvider extends ContentProvider {

    /**
     * Guard that makes `init` run its body once, so the path is not registered with the static
     * matcher twice.
     */
    private static boolean initialized = false;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Keyed by matcher code. Code `NO_MATCH` (-1) has no entry, so looking it up gives null, which
     * every CRUD method treats as an unknown URI.
     */
    private static final SparseArrayCompat<String> tableNames = new SparseArrayCompat<String>(1);

    static String authority;

    private PingbackDatabase2 storage;

    public static void init(Context context) {
        if (!initialized) {
            setAuthority(context.getPackageName() + ".pingback.provider");
            uriMatcher.addURI(authority, "pingback_storage", 1);
            tableNames.put(1, "pingback_storage");
            initialized = true;
        }
    }

    private static void setAuthority(String authority) {
        PingbackContentProvider.authority = authority;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);
        // An unknown URI deletes nothing and reports 0 rows.
        return tableName != null ? storage.delete(tableName, selection, selectionArgs) : 0;
    }

    private String getTableName(Uri uri) {
        return tableNames.get(uriMatcher.match(uri));
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = getTableName(uri);
        // Appends the id returned by `storage.insert` to the request URI; an id of 7 gives
        // `.../pingback_storage/7`.
        return tableName != null ? ContentUris.withAppendedId(uri, storage.insert(tableName, values)) : null;
    }

    @Override
    public boolean onCreate() {
        // Stays false when there is no context, and then `init` and `storage` are both skipped.
        boolean create = false;
        if (getContext() != null) {
            init(getContext());
            storage = PingbackDatabase2.getInstance(getContext());
            storage.setEnabled(false);
            create = true;
        }
        return create;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = getTableName(uri);
        return tableName != null ? storage.query(tableName, projection, selection, selectionArgs, sortOrder, null) : null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);
        return tableName != null ? storage.update(tableName, values, selection, selectionArgs) : 0;
    }
}
