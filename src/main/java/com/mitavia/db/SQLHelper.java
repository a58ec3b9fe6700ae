package com.mitavia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，保存"我的"页面网格的频道顺序
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "database.db";
	public static final int VERSION = 1;

	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ICON_RES = "iconRes";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, "
				+ NAME + " TEXT, " + ICON_RES + " INTEGER, " + ORDERID + " INTEGER, "
				+ SELECTED + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
