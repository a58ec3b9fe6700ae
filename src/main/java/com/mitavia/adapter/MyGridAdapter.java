/*
 * Feeds a twelve-cell account menu grid from two parallel arrays indexed by position: img_text
 * supplies labels and the count, imgs the backgrounds. Each cell is sized square at ScreenWidth /
 * NumColumns. Cell 10 shows a "new" badge while a per-user preference flag is true.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.view.BaseViewHolder;

public class MyGridAdapter extends BaseAdapter {

	private Context mContext;
	// 根据屏幕宽度划定每列width占比
	private int NumColumns;

	/**
	 * getCount uses this length, so imgs must have at least as many entries in the same order.
	 */
	public String[] img_text = { "充值", "提现", "资产总览", "我的投资", "回款计划", "交易记录",
			"银行卡", "我的红包", "芝麻公益", "设置", "推荐返利", "分享有礼" };

	public int[] imgs = { R.drawable.zhima_recharge2x,
			R.drawable.zhima_cash2x, R.drawable.zhima_property2x,
			R.drawable.zhima_invest2x, R.drawable.ic_money_back,
			R.drawable.ic_trad_record_item, R.drawable.zhima_card2x,
			R.drawable.zhima_redbag2x, R.drawable.ic_zhimagongyi,
			R.drawable.sesame_setting2x, R.drawable.ic_invit_friend,
			R.drawable.zhima_invite2x };

	public MyGridAdapter(Context mContext, int NumColumns) {
		this.mContext = mContext;
		this.NumColumns = NumColumns;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, which callers can match against img_text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLogUtil.d("Hammer", "--------------" + position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, parent, false);
		}
		RelativeLayout layout = BaseViewHolder
				.get(convertView, R.id.item_layout);
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);

		// The stored phone number is appended to the flag key, so each user has a separate badge
		// flag.
		String userIdTag = SharedPreferencesUtil.getString(mContext,
				"mitavia", StaticData.USERPHONENUM, "");
		// A missing flag reads as true, so the badge shows until the flag is stored as false.
		if (position == 10
				&& SharedPreferencesUtil.getBoolean(mContext,
						"mitavia",
						"ZM_IS_NEW_FUNC" + userIdTag, true)) {
			BaseViewHolder.get(convertView, R.id.iv_newTag).setVisibility(
					View.VISIBLE);
		} else {
			BaseViewHolder.get(convertView, R.id.iv_newTag).setVisibility(
					View.GONE);
		}

		// 动态设置Item width height各占比当前屏幕宽度的1/NumColumns
		RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
				StaticData.ScreenWidth / NumColumns,
				StaticData.ScreenWidth / NumColumns);
		layout.setLayoutParams(lytp);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		return convertView;
	}
}
