package com.mitavia.fu.dragview;

import com.mitavia.dao.ChannelDao;
import com.mitavia.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存和读取用户的频道顺序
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

	/**
	 * 按列表顺序保存，orderId即在列表中的位置
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		for (int i = 0; i < userList.size(); i++) {
			ChannelItem item = userList.get(i);
			item.setOrderId(i);
			item.setSelected(1);
			channelDao.addCache(item);
		}
	}

	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> map : channelDao.listCache(SQLHelper.SELECTED + "= ?",
				new String[] { "1" })) {
			list.add(new ChannelItem(Integer.valueOf(map.get(SQLHelper.ID)),
					map.get(SQLHelper.NAME), Integer.valueOf(map.get(SQLHelper.ICON_RES)),
					Integer.valueOf(map.get(SQLHelper.ORDERID)),
					Integer.valueOf(map.get(SQLHelper.SELECTED))));
		}
		return list;
	}
}
