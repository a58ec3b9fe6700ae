/*
 * Declares cache operations over channel items: add one item, update or delete rows matched by a
 * where clause with bound arguments, read one row as a string map or many rows as a list of maps,
 * and clear the feed table.
 */
package com.mitavia.dao;

import android.content.ContentValues;

import com.mitavia.fu.dragview.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	
	public boolean addCache(ChannelItem item);
	
	public boolean updateCache(ContentValues values,String where,String[] whereValue);
	
	public boolean deleteCache(String where,String[] whereValue);
	
	public Map<String, String> viewCache(String selection,String[] selectionArgs);
	
	public List<Map<String, String>> listCache(String selection,String[] selectionArgs);
	
	public void clearFeedTable();
}
