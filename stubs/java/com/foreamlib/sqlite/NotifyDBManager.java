// Replacement of the maker's library class com.foreamlib.sqlite.NotifyDBManager: the SQLite
// database ("notify.db", table notify) of the in-app notifications, open from construction until
// closeDB.
package com.foreamlib.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotifyDBManager {

	private final SQLiteOpenHelper mHelper;

	public NotifyDBManager(Context context) {
		mHelper = new SQLiteOpenHelper(context, "notify.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE notify (_id INTEGER PRIMARY KEY AUTOINCREMENT, notify_type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		mHelper.getWritableDatabase();
	}

	public void closeDB() {
		mHelper.close();
	}
}
