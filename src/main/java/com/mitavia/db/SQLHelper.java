/*
 * Opens database.db at version 1 and creates the channel table, with an auto-numbered _id and a
 * name column; onUpgrade leaves the schema unchanged.
 */
package com.mitavia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，保存"我的"页面网格的频道顺序
 */
public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		super(context, "database.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE channel(_id INTEGER PRIMARY KEY, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
