/*
 * Saves and restores the user's channel order through ChannelDao. Saving inserts names in list
 * order, and reading rebuilds items in _id order. Because saving only appends, a new order needs
 * deleteAllChannel first, or the names will be duplicated.
 */
package com.mitavia.fu.dragview;

import com.mitavia.dao.ChannelDao;
import com.mitavia.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存和读取用户的频道顺序（按名称，保存顺序即顺序）
 */
public class ChannelManage {

	private ChannelDao channelDao;

	private ChannelManage(SQLHelper helper) {
		channelDao = new ChannelDao(helper);
	}

	public static ChannelManage getManage(SQLHelper helper) {
		return new ChannelManage(helper);
	}

	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	public void saveUserChannel(List<ChannelItem> userList) {
		for (ChannelItem item : userList) {
			channelDao.addCache(item);
		}
	}

	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> map : channelDao.listCache(null, null)) {
			// Only the name survives the round trip; the other constructor arguments are passed as
			// 0.
			list.add(new ChannelItem(0, map.get("name"), 0, 0, 0));
		}
		return list;
	}
}
