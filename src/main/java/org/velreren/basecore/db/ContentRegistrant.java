/*
 * Registers a placeholder handler under the table name end_fake_tbl as soon as it is constructed.
 * Every callback returns a fixed value or does nothing, so no schema is created or upgraded
 * through it.
 */
package org.velreren.basecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ContentRegistrant implements QiyiContentProvider.ContentRegistrant {
	private Context context;

	public ContentRegistrant(Context context) {
		this.context = context;
		QiyiContentProvider.register(context, "end_fake_tbl", this);
	}

	@Override
	public boolean endRegister() {
		return true;
	}

	@Override
	public String[] getSelectionArgsForUpdate(ContentValues selectionArgs) {
		// Returns an empty array rather than null, alongside the null selection below, so no
		// update filter is supplied.
		return new String[0];
	}

	@Override
	public String getSelectionForUpdate(ContentValues selection) {
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db, QiyiContentProvider.SchemaHelper.SchemaCallback callback) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
			QiyiContentProvider.SchemaHelper.SchemaCallback callback) {
	}

}
