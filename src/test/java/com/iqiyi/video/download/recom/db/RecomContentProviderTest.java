package com.iqiyi.video.download.recom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RecomContentProvider through the content resolver, as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecomContentProviderTest {

    private static ContentValues row(int bizId, String bizName, int bizClick, long bizTime) {
        ContentValues values = new ContentValues();
        values.put("bizId", bizId);
        values.put("bizName", bizName);
        values.put("bizClick", bizClick);
        values.put("bizTime", bizTime);
        return values;
    }

    @Test
    public void storesUpdatesAndReturnsRecomRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = RecomContentProvider.createUri("recom");
        resolver.insert(uri, row(3, "games", 1, 1000L));
        resolver.insert(uri, row(5, "books", 2, 2000L));
        // the same bizId again updates its row
        resolver.insert(uri, row(3, "games", 4, 3000L));

        Cursor cursor = resolver.query(uri, null, null, null, "bizId");
        try {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(3, cursor.getInt(cursor.getColumnIndex("bizId")));
            assertEquals("games", cursor.getString(cursor.getColumnIndex("bizName")));
            assertEquals(4, cursor.getInt(cursor.getColumnIndex("bizClick")));
            assertEquals(3000L, cursor.getLong(cursor.getColumnIndex("bizTime")));
        } finally {
            cursor.close();
        }
        assertEquals(1, resolver.delete(uri, "bizId = ?", new String[]{"5"}));
    }
}
