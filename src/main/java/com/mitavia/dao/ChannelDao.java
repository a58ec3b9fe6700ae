/*
 * Reads and writes the channel table through SQLHelper. Inserts store only the item's name.
 * Updates and deletes report whether any row changed. Queries return each row as a map from column
 * name to string, ordered by _id.
 */
package com.mitavia.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.mitavia.db.SQLHelper;
import com.mitavia.fu.dragview.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道表的增删改查，结果按保存顺序（_id）排列
 */
public class ChannelDao implements ChannelDaoInface {

	private SQLHelper helper;

	public ChannelDao(SQLHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put("name", item.getName());
		// insert returns -1 on failure, so true means a row was added.
		return helper.getWritableDatabase().insert("channel", null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String where, String[] whereValue) {
		return helper.getWritableDatabase().update("channel", values, where, whereValue) > 0;
	}

	@Override
	public boolean deleteCache(String where, String[] whereValue) {
		return helper.getWritableDatabase().delete("channel", where, whereValue) > 0;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// Gives the first matching row, or an empty map when nothing matches, rather than null.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = helper.getReadableDatabase().query("channel", null, selection, selectionArgs, null, null, "_id");
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column is read as text, so _id comes back as a decimal string such as "3".
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	@Override
	public void clearFeedTable() {
		// A null where clause deletes every row in the table.
		helper.getWritableDatabase().delete("channel", null, null);
	}
}
