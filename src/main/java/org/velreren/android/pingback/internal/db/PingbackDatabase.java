package org.velreren.android.pingback.internal.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;

/**
 * Keeps the pingbacks that wait to be sent (delayed, accumulated or to be retried) in the table
 * pingback_storage of PingbackContentProvider.
 */
public class PingbackDatabase {
    private final ContentResolver resolver;
    private final Uri uri;

    public PingbackDatabase(Context context) {
        PingbackContentProvider.init(context);
        resolver = context.getContentResolver();
        uri = Uri.parse("content://" + PingbackContentProvider.authority + "/" + PingbackDatabase2.TABLE);
    }

    /**
     * Stores the pingbacks (a stored one is updated in place) and answers how many were written.
     */
    public int insert(List<Pingback> pingbacks) {
        int count = 0;
        for (Pingback pingback : pingbacks) {
            ContentValues values = new ContentValues();
            values.put(PingbackDatabase2.COLUMN_DATA, SerializationUtils.serialize(pingback));
            values.put(PingbackDatabase2.COLUMN_POLICY, String.valueOf(pingback.getSendPolicy()));
            values.put(PingbackDatabase2.COLUMN_DELAY_TARGET, pingback.getDelayTarget());
            values.put(PingbackDatabase2.COLUMN_CREATE_TIME, pingback.getCreateTime());
            if (pingback.hasId()) {
                count += resolver.update(uri, values, PingbackDatabase2.COLUMN_ID + "=?",
                        new String[]{String.valueOf(pingback.getId())});
            } else {
                Uri row = resolver.insert(uri, values);
                if (row != null) {
                    pingback.setId(ContentUris.parseId(row));
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The stored pingbacks due by the given time: the delayed ones whose target has passed and all
     * the others.
     */
    public List<Pingback> queryDue(long time) {
        List<Pingback> pingbacks = new ArrayList<>();
        Cursor cursor = resolver.query(uri, new String[]{PingbackDatabase2.COLUMN_ID, PingbackDatabase2.COLUMN_DATA},
                PingbackDatabase2.COLUMN_POLICY + "!=? OR " + PingbackDatabase2.COLUMN_DELAY_TARGET + "<=?",
                new String[]{String.valueOf(SendPolicy.DELAY), String.valueOf(time)}, PingbackDatabase2.COLUMN_ID);
        if (cursor == null) {
            return pingbacks;
        }
        try {
            while (cursor.moveToNext()) {
                Pingback pingback = SerializationUtils.deserialize(cursor.getBlob(1));
                if (pingback != null) {
                    pingback.setId(cursor.getLong(0));
                    pingbacks.add(pingback);
                }
            }
        } finally {
            cursor.close();
        }
        return pingbacks;
    }

    /** How many stored pingbacks wait with the given policy. */
    public int count(SendPolicy policy) {
        Cursor cursor = resolver.query(uri, new String[]{PingbackDatabase2.COLUMN_ID},
                PingbackDatabase2.COLUMN_POLICY + "=?", new String[]{String.valueOf(policy)}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public void delete(List<Pingback> pingbacks) {
        for (Pingback pingback : pingbacks) {
            if (pingback.hasId()) {
                resolver.delete(uri, PingbackDatabase2.COLUMN_ID + "=?", new String[]{String.valueOf(pingback.getId())});
            }
        }
    }
}
