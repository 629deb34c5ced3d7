// Replacement of the maker's library class com.foreamlib.sqlite.FeedbackDBManager: one SQLite
// database per user ("feedback_<userId>.db") with a row per post the user gave feedback on.
package com.foreamlib.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedbackDBManager {

	private final SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDB;

	public FeedbackDBManager(Context context, int userId) {
		mHelper = new SQLiteOpenHelper(context, "feedback_" + userId + ".db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE feedback (post_id INTEGER PRIMARY KEY, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void openDB() {
		mDB = mHelper.getWritableDatabase();
	}

	public void closeDB() {
		mHelper.close();
		mDB = null;
	}

	/** The time (ms) the feedback on this post was stored, or null when there is none. */
	public Long getFeedbackData(int id) {
		if (mDB == null) {
			return null;
		}
		Cursor c = mDB.rawQuery("SELECT time FROM feedback WHERE post_id = ?", new String[] { "" + id });
		try {
			return c.moveToFirst() ? c.getLong(0) : null;
		} finally {
			c.close();
		}
	}
}
