/*
 * Stores in SQLite which user id owns each purchase notification id, in one table keyed by the
 * notification id. The constructor opens a writable database at once through the inner helper,
 * which creates the table on first use, and close releases it. The public methods are
 * synchronized, so calls on one instance run one at a time. The two queries answer by whether any
 * row matches.
 */
package com.evdatec.boh.iap.androidmarket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BillingDatabase {
	static final String HISTORY_NOTIFICATION_ID_COL = "_id";
	static final String HISTORY_USER_ID_COL = "userId";

	private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
	private static final String DATABASE_NAME = "android_market_billing_database.db";
	private static final int DATABASE_VERSION = 1;
	
	private DatabaseHelper m_databaseHelper;
	private SQLiteDatabase m_db;
	
	public BillingDatabase(Context context)
	{
		m_databaseHelper = new DatabaseHelper(context);
		m_db = m_databaseHelper.getWritableDatabase();
	}
	
	public void close()
	{
		m_databaseHelper.close();
	}
	
	public synchronized void insertNotification(String notificationId, long userId) {
		ContentValues values = new ContentValues();
		values.put(HISTORY_NOTIFICATION_ID_COL, notificationId);
		values.put(HISTORY_USER_ID_COL, userId);
		
		// replace overwrites the row for an existing notification id, so inserting the same id
		// with another user id moves ownership to that user.
		m_db.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);
	}
		
	public synchronized void removeNotification(String notificationId, long userId) {
	    String sqlQuery = "DELETE FROM " + PURCHASE_HISTORY_TABLE_NAME + " WHERE " + HISTORY_NOTIFICATION_ID_COL
	        + " = ?1 AND " + HISTORY_USER_ID_COL + " = ?2;";
	    // Only a row that matches both the id and the user is deleted; a row owned by another user
	    // stays.
	    m_db.execSQL(sqlQuery, new Object[]{notificationId, String.valueOf(userId)});
	}
	
    public synchronized boolean doesUserIdMatchNotificationId(String notificationId, long userId)
    {
        String sqlQuery = "SELECT * FROM " + PURCHASE_HISTORY_TABLE_NAME + " WHERE " + HISTORY_NOTIFICATION_ID_COL
            + " = ?1 AND " + HISTORY_USER_ID_COL + " = ?2;";
        Cursor c = m_db.rawQuery(sqlQuery, new String[]{notificationId, String.valueOf(userId)});
        return c.getCount() > 0;
    }
	
	public synchronized boolean isNotificationIdInDB(String notificationId)
	{
	    String sqlQuery = "SELECT * FROM " + PURCHASE_HISTORY_TABLE_NAME + " WHERE " + HISTORY_NOTIFICATION_ID_COL
	        + " = ?1;";
        Cursor c = m_db.rawQuery(sqlQuery, new String[]{notificationId});
        return c.getCount() > 0;
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase dB) {
			createPurchaseTable(dB);
		}

		@Override
		public void onUpgrade(SQLiteDatabase dB, int oldVersion, int newVersion) {
			// Drop and re-create the table on a version change
			if (newVersion != DATABASE_VERSION) {
				Log.w("BOH", "Database upgrade from old: " + oldVersion
						+ " to: " + newVersion);				
				dB.execSQL("DROP TABLE IF EXISTS " + PURCHASE_HISTORY_TABLE_NAME);
				createPurchaseTable(dB);
			}
		}

		private void createPurchaseTable(SQLiteDatabase dB) {			
			// The notification id is the primary key, so the table holds at most one owner per
			// notification.
			dB.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "(" + HISTORY_NOTIFICATION_ID_COL + " TEXT PRIMARY KEY, " + HISTORY_USER_ID_COL + " INTEGER" + ")");
		}
	}
}
