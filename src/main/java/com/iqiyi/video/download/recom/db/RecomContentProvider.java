/*
 * Exposes one SQLite table, recom, as a content provider. The single registered URI maps to that
 * table, and each operation passes through the inner DatabaseManager, which holds the writable
 * database opened in onCreate. insert works as an upsert keyed on bizId, and applyBatch runs a
 * list of operations in one transaction. The manager logs and swallows SQLite exceptions and
 * returns 0, -1 or null instead. It does nothing when the database could not be opened.
 */
package com.iqiyi.video.download.recom.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ExceptionLogger;

public class RecomContentProvider extends ContentProvider {

	public static final String TAG = "RecommendController";
	public static final String DB_NAME = "recom.db";
	public static final int DATABASE_VERSION = 1;
	
	private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	private static final int RECOM_BIZ_INFO = 1;
	
	private DatabaseManager database;
	
	static {
		uriMatcher.addURI("com.velreren.video.recom", "provider/recom", RECOM_BIZ_INFO);
	}

	public static Uri createUri(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("content://");
		sb.append("com.velreren.video.recom");
		sb.append("/");
		sb.append("provider");
		sb.append("/");
		sb.append(tableName);

		return Uri.parse(sb.toString());
	}

	/**
	 * Returns null for an unmatched URI. update and delete then return 0, and query returns a
	 * null cursor.
	 */
	private String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case RECOM_BIZ_INFO:
			return "recom";
		default:
			return null;
		}
	}
	
	/**
	 * Each operation receives the results array filled so far, so it can back-reference earlier
	 * results by index. If any apply throws, setTransactionSuccessful is skipped, endTransaction
	 * in finally rolls the whole batch back, and the exception still reaches the caller.
	 */
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// Explicitly start a transaction
		final int operationSize = operations.size();
		final ContentProviderResult[] result = new ContentProviderResult[operationSize];
		
		database.beginTransaction();
		try {
			for (int i = 0; i < operationSize; i++) {
				result[i] = operations.get(i).apply(this, result, i);
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		int deleteNum = database.delete(tableName, selection, selectionArgs);
		Log.d(TAG, "delete," + "currentThread:"+Thread.currentThread().getName() + " tableName: " + tableName + " deletedNum: " + deleteNum);
		return deleteNum;
	}

	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long insertRowId = -1;
		int updateNum = 0;
		String tableName = null;

		String selection = null;
		String[] selectionArgs = null;
		
		Class<?> dbClass = null;
		
		// Only the recom URI sets dbClass and so takes the upsert path. If values holds no bizId,
		// String.valueOf gives the text "null", the update matches no integer key, and the row is
		// inserted.
		switch (uriMatcher.match(uri)) {
		case RECOM_BIZ_INFO:
			selection = RecomDbConstants.COLUMN_NAMES[0]
					+ " = ?";
			selectionArgs = new String[] { String.valueOf(values.get(RecomDbConstants.COLUMN_NAMES[0])) };
			tableName = "recom";
			dbClass = RecomDbConstants.class;
			break;
		default:
			break;
		}
		
		if (dbClass != null) {
			// Locking on the class object keeps this update-then-insert pair from interleaving
			// with another insert call in the same process; update and delete called directly do
			// not take this lock.
			synchronized (dbClass) {
				// 先更新，update到不成功，就insert新行。
				updateNum = update(createUri(tableName), values, selection, selectionArgs);
				
				// insert replaces on conflict, so a concurrent row with the same key is
				// overwritten rather than failing.
				if (updateNum == 0) {
					insertRowId = database.insert(tableName, values);
				}
				
				Log.d(TAG, "insert, " + "currentThread: "+Thread.currentThread().getName() + " rowID: " + insertRowId + " tableName: " + tableName + " updatedRowId: " + updateNum);
			}
		} else if (tableName != null) {
			insertRowId = database.insert(tableName, values);
			Log.d(TAG, "insert, " + "currentThread: "+Thread.currentThread().getName() + " rowID: " + insertRowId + " tableName: " + tableName);
		}
		// An update that touched 1 row leaves insertRowId at -1 and yields uri/1. A fresh insert
		// with row id 7 yields uri/7. An unmatched URI or a failed insert yields uri/-1.
		return ContentUris.withAppendedId(uri, insertRowId == -1 && updateNum != 0 ? updateNum : insertRowId);
	}
	
	@Override
	public boolean onCreate() {
		// Opens the database writable right away. If opening fails, the manager's db stays null
		// and every later call returns its default without touching storage.
		database = new DatabaseManager(this.getContext());
		database.open();
		
		return false;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		Cursor queryCursor = null;
		if (tableName != null) {
			queryCursor = database.query(tableName, projection, selection, selectionArgs, sortOrder);
		}
		Log.d(TAG, "query, " + "currentThread: "+Thread.currentThread().getName() + " cursor: " + (queryCursor != null ? queryCursor.getCount() : null) + " tableName: " + tableName);
		return queryCursor;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		int updatedNumber = database.update(tableName, values, selection, selectionArgs);
		Log.d(TAG, "update,"+ "currentThread:"+Thread.currentThread().getName() + " tableName: " + tableName + " updateNum: " + updatedNumber);
		return updatedNumber;
	}

	/**
	 * Holds one SQLiteDatabase reference for the provider. Data methods check that db is non-null
	 * and open, and transaction methods check only that it is non-null, so a failed open turns
	 * every call into a no-op.
	 */
	private class DatabaseManager {
		private SQLiteDatabase db;
		private Context context;
		private RecomOpenHelper helper;
		
		public DatabaseManager(Context context) {
			this.context = context;
			helper = new RecomOpenHelper(this.context, DB_NAME, null, DATABASE_VERSION);
		}
		
		public int update(String tableName, ContentValues values, String selection, String[] selectionArgs) {
			int updateNum = 0;
			
			// Empty values return 0 without a database call, since SQLiteDatabase.update rejects
			// an empty ContentValues.
			if (db != null && db.isOpen() && tableName != null 
					&& values != null && values.size() > 0) {
				try {
					updateNum = db.update(tableName, values, selection, selectionArgs);
				} catch (Exception e) {
					ExceptionLogger.log(RecomContentProvider.TAG, e);
				}
			}
			
			return updateNum;
		}
		
		public int delete(String tableName, String selection, String[] selectionArgs) {
			int deleteNum = 0;
			
			if (db != null && db.isOpen() && tableName != null) {
				try {
					deleteNum = db.delete(tableName, selection, selectionArgs);
				} catch (Exception e) {
					ExceptionLogger.log(RecomContentProvider.TAG, e);
				}
			}
			
			return deleteNum;
		}
		
		/**
		 * insert一条数据，冲突时替换已有的行。
		 */
		public long insert(String tableName, ContentValues values) {
			long result = -1;
			if (db != null && db.isOpen()) {
				try {
					// Yields -1 when db is unavailable, when the call throws, or when SQLite
					// itself reports failure.
					result = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				} catch (Exception e) {
					ExceptionLogger.log(RecomContentProvider.TAG, e);
				}
			}
			
			return result;
		}
		
		public Cursor query(String tableName, String[] proj, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = null;
			if (db != null && db.isOpen()) {
				try {
					// The first argument requests SELECT DISTINCT, so identical projected rows
					// come back once; group-by, having and limit are left unset.
					cursor = db.query(true, tableName, proj, selection, selectionArgs, null, null, sortOrder, null);
				} catch (Exception e) {
					ExceptionLogger.log(RecomContentProvider.TAG, e);
				}
			}
			return cursor;
		}
		/**
		 * These transaction calls log any exception instead of passing it up, so applyBatch sees
		 * only failures raised by the operations themselves.
		 */
		protected void beginTransaction() {
			try {
				if (db != null)
					db.beginTransaction();
			} catch (Exception e) {
				ExceptionLogger.log(RecomContentProvider.TAG, e);
			}
		}
		protected void openDatabase(boolean readable) {
			try {
				if (!readable)
					db = helper.getWritableDatabase();
				else
					db = helper.getReadableDatabase();
			} catch (Exception e) {
				ExceptionLogger.log(RecomContentProvider.TAG, e);
				db = null;
			}
		}
		protected void setTransactionSuccessful() {
			try {
				if (db != null)
					db.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.log(RecomContentProvider.TAG, e);
			}
		}
		protected void endTransaction() {
			try {
				if (db != null)
					db.endTransaction();
			} catch (Exception e) {
				ExceptionLogger.log(RecomContentProvider.TAG, e);
			}
		}
		public void open() {
			openDatabase(false);
		}


		private class RecomOpenHelper extends SQLiteOpenHelper{
			public RecomOpenHelper (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
				super(context, name, factory, version);
			}
	
			private void execSql(SQLiteDatabase sqlitedatabase, String sqlStr) {
				execSqlStatements(sqlitedatabase, sqlStr, null);
			}
	
			/**
			 * Runs up to two statements in order and skips null or empty strings. Only the first
			 * string is logged, and nothing runs for a null database.
			 */
			private void execSqlStatements(SQLiteDatabase sqlitedatabase, String sqlStr, String extraSqlStr) {
				if (sqlitedatabase != null) {
					if (!TextUtils.isEmpty(sqlStr)) {
						sqlitedatabase.execSQL(sqlStr);
					}
					if (!TextUtils.isEmpty(extraSqlStr)) {
						sqlitedatabase.execSQL(extraSqlStr);
					}
					Log2.log(RecomContentProvider.TAG, "exec sql:" + sqlStr);
				}
			}
	
			@Override
			public void onCreate(SQLiteDatabase sqlitedatabase) {
				// Called only when the database file is first created, so changing
				// CREATE_TABLE_SQL does not alter an existing table.
				execSql(sqlitedatabase, RecomDbConstants.CREATE_TABLE_SQL);
			}
	
			@Override
			public void onOpen(SQLiteDatabase sqlitedatabase) {
				super.onOpen(sqlitedatabase);
			}
	
			/**
			 * Raising DATABASE_VERSION leads here on existing installs, and the method only logs,
			 * so the schema stays as first created.
			 */
			public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
				Log.i(RecomContentProvider.TAG, "onUpgrade from version " + oldVersion + " to " + newVersion);
			}
		}
	}
}
