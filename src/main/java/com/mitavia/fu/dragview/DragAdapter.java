/*
 * Backs a grid of function shortcuts, where each cell shows a label and an icon taken from two
 * parallel arrays. The order comes from a database through ChannelManage. It is reset to the array
 * order when the stored list is empty, shorter than the arrays, or holds a name the arrays lack.
 * exchange, setRemove and remove change channelList and call notifyDataSetChanged, so getView
 * redraws with the dropped, hidden or removed cell blanked. saveCurChennelPos writes the current
 * order back. getView finds each icon by the item's name, so every name in the list must match an
 * entry in img_text.
 */
package com.mitavia.fu.dragview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.db.SQLHelper;
import com.mitavia.tools.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道网格的适配器
 */
public class DragAdapter extends BaseAdapter {
	private final static String TAG = "DragAdapter";
	/** TextView 频道内容 */
	private TextView item_text;
	/** 频道列表 */
	public List<ChannelItem> channelList;
	/** 是否可见 */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;

	/**
	 * Drop index of the last exchange; getView blanks the cell at this index once, while isChanged
	 * is true and isItemShow is false.
	 */
	private int holdPosition;
	private boolean isChanged = false;
	private boolean isItemShow = false;
	private Context context;
	private ImageView iv_imgs;
	private SQLHelper sqlHelper;
	/**
	 * Divides StaticData.ScreenWidth to size each square cell, e.g. a width of 1080 gives 360 by
	 * 360.
	 */
	private int NumColumns =3;
	private ImageView iv_newTag;

	/**
	 * Creates the helper on first use and reuses it after that; context must already be set, which
	 * the constructor does before initData calls this.
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(context);
		}

		return sqlHelper;
	}

	/**
	 * img_text and imgs are parallel: index i gives the label and icon of one entry. getCurData
	 * loops over imgs.length and indexes img_text, so both must keep the same length (12 here).
	 */
	public String[] img_text = {"充值", "提现", "资产总览","我的投资", "回款计划","交易记录","银行卡","红包礼券","芝麻公益","设置" ,"推荐返利","分享有礼"};
	public int[] imgs = {
			R.drawable.zhima_recharge2x, 
			R.drawable.zhima_cash2x,
			R.drawable.zhima_property2x, 
			R.drawable.zhima_invest2x,
			R.drawable.ic_money_back,
			R.drawable.ic_trad_record_item,
			R.drawable.zhima_card2x,
			R.drawable.zhima_redbag2x,
			R.drawable.ic_zhimagongyi,
			R.drawable.sesame_setting2x,
			R.drawable.ic_invit_friend,
			R.drawable.zhima_invite2x
			};

	/**
	 * getPos returns imgs.length for an unknown name, which equals img_text.length, so the pos
	 * check catches it. A stored list of 11 known names is still reset because it is shorter than
	 * 12.
	 */
	private void checkChennlData() {

		boolean isChange = false;
		// 判断本地是否有该数据
		// 比较数据
		if (null == channelList || channelList.size() < 1) {

			isChange = true;
		} else {

			for (ChannelItem ci : channelList) {

				// 本地保存的频道有不认识的名称时，重置为当前数据
				int pos = getPos(ci.getName());
				if (pos < 0 || pos >= img_text.length) {
					isChange = true;
					break;
				}
			}

			// 本地保存的频道缺少新增的频道时，也重置为当前数据
			if (channelList.size() < img_text.length)
				isChange = true;
		}

		// One unknown or missing name throws away the whole stored order and falls back to the default list.
		if (isChange)
			getCurData();

	}

	/**
	 * 读取当前数据
	 */
	private void getCurData() {
		// Rebuilds the list in array order, passing i + 1 twice and 1 last; index 0 becomes an
		// item named 充值 with 1, 1, 1.
		if (channelList == null)
			channelList = new ArrayList<ChannelItem>();

		// Clearing matters because the list may be the stored one that failed the check; without
		// it the defaults would be appended to it.
		channelList.clear();
		for (int i = 0; i < imgs.length; i++) {

			channelList.add(new ChannelItem(i + 1, img_text[i], imgs[i],
					i + 1, 1));
		}
	}

	public void saveCurChennelPos() {
		// Deletes the stored channels before saving the current list, in that order.
		ChannelManage.getManage(getSQLHelper()).deleteAllChannel();
		ChannelManage.getManage(getSQLHelper())
				.saveUserChannel(channelList);
	}

	public DragAdapter(Context context) {
		this.context = context;
		initData();
	}

	private void initData() {

		// This empty list is replaced at once by getUserChannel's result; if that is null,
		// checkChennlData's null branch creates a list inside getCurData.
		channelList = new ArrayList<ChannelItem>();
		channelList = ChannelManage.getManage(getSQLHelper())
				.getUserChannel();

		checkChennlData();
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {

		// Returns null for an empty list; getView dereferences the result, so it relies on
		// getCount being above zero.
		return channelList == null || channelList.size() == 0 ? null
				: channelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the position, so it changes whenever exchange or remove moves items.
		return position;
	}

	/**
	 * 获取图片在txt中的位置
	 * @param name
	 * @return
	 */
	private int getPos(String name) {

		int i = 0;
		for (; i < imgs.length; i++)
		{
			if (img_text[i].equals(name)) {
				return i;
			}
		}

		// Reached only when nothing matched: it returns imgs.length, one past the last valid
		// index, which getView would use as an index into imgs.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.grid_item, null);
		item_text = (TextView) convertView.findViewById(R.id.tv_item); // item的文字
		iv_imgs = (ImageView) convertView.findViewById(R.id.iv_item);// item的图片
	    iv_newTag=(ImageView) convertView.findViewById(R.id.iv_newTag); //新
		
		ChannelItem channel = getItem(position);
		item_text.setText(channel.getName());
		
		iv_imgs.setImageResource(imgs[getPos(channel.getName())]);
		
		// The view id becomes the icon's resource id, which the tag check below compares against
		// ic_invit_friend.
		convertView.setId(imgs[getPos(channel.getName())]);

		// 此方法中的内容只会调用一次
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);

			iv_imgs.setImageResource(-1);
			iv_imgs.setSelected(true);
			iv_imgs.setEnabled(true);
			isChanged = false;
		}

		// 当显示状态已经被修改为不可见时
		if (!isVisible && (position == -1 + channelList.size())) {

			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);

			iv_imgs.setImageResource(-1);
			iv_imgs.setSelected(true);
			iv_imgs.setEnabled(true);
		}

		// remove_position is -1 when nothing is marked, so no cell matches.
		if (remove_position == position) {
			item_text.setText("");
		}
		
		// 显示和隐藏新标示
		String userIdTag = SharedPreferencesUtil.getString(context,
				"mitavia",
				StaticData.USERPHONENUM, "");
		boolean isNew = SharedPreferencesUtil.getBoolean(context,
				"mitavia",
				"ZM_IS_NEW_FUNC"+userIdTag, true);
		// 只有分享有礼的页面才会显示NEW
		if(convertView.getId()==R.drawable.ic_invit_friend&&isNew){
			iv_newTag.setVisibility(View.VISIBLE);
		}else{
			iv_newTag.setVisibility(View.GONE);
		}
		
		//设置每个Item高宽相同
		AbsListView.LayoutParams lytp = new AbsListView.LayoutParams(StaticData.ScreenWidth
				/ NumColumns, StaticData.ScreenWidth
				/ NumColumns);
		convertView.setLayoutParams(lytp);
		return convertView;
	}

	/**
	 * 添加频道列表
	 */
	public void addItem(ChannelItem channel) {

		channelList.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * 拖动变更频道排序
	 */
	public void exchange(int dragPostion, int dropPostion) {

		// Example with [A,B,C,D,E]: exchange(1,3) adds B at 4 and removes index 1, giving
		// [A,C,D,B,E]; exchange(3,1) adds D at 1 and removes index 4, giving [A,D,B,C,E].
		holdPosition = dropPostion;
		ChannelItem dragItem = getItem(dragPostion);

		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		if (dragPostion < dropPostion) {

			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {

			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}

		isChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 获取频道列表
	 * 
	 * @return
	 */
	public List<ChannelItem> getChannnelLst() {

		return channelList;
	}

	/**
	 * 设置删除的position
	 */
	public void setRemove(int position) {

		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除频道列表
	 */
	public void remove() {

		// Requires setRemove to have set a valid index first; it then resets the mark to -1.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void setListDate(List<ChannelItem> list) {

		// Swaps the list reference without notifying, so the grid refreshes only on a later
		// notifyDataSetChanged.
		channelList = list;
	}

	/**
	 * 获取是否可见
	 */
	public boolean isVisible() {

		return isVisible;
	}

	/**
	 * 设置显示状态
	 */
	public void setVisible(boolean visible) {

		// Does not notify; the change takes effect on the next redraw.
		this.isVisible = visible;
	}

	/**
	 * 显示放下的ITEM
	 */
	public void setShowDropItem(boolean show) {

		this.isItemShow = show;
	}
}
