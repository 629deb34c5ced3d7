// Replacement of the maker's library class com.foreamlib.dao.DataHelper: the app's ORMLite
// database helper (served ormlite-android), made by OpenHelperManager.getHelper; it holds the
// table netdisk_msg of the messages' local read state.
package com.foreamlib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	public DataHelper(Context context) {
		super(context, "welvirix_data.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		db.execSQL("CREATE TABLE netdisk_msg (id INTEGER PRIMARY KEY, type INTEGER, state TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
