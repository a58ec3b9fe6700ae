/*
 * Shows rate coupons in a dialog list with one checkbox per coupon. The isSelect flag on each
 * RateCouponInfo is the selection state. The adapter keeps a reference to the caller's list, so
 * flag changes and addData appends also show in that list. The constructor pre-checks the coupon
 * whose id equals selectid. configSingleSelection then makes one position the only checked coupon,
 * and getView mirrors isSelect into the checkbox.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.RateCouponInfo;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

import java.util.List;

/**
 * 可用的卡券的列表适配器
 */
public class KasiDialogListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RateCouponInfo> mCouponInfos;
	private int mTag;
	private LayoutInflater inflater;

	public KasiDialogListAdapter(Context context,
			List<RateCouponInfo> beanList,String selectid) {
		this.mContext = context;
		this.mCouponInfos = beanList;
		this.selectid = selectid;
		DebugLogUtil.d("xxm6","selectid"+selectid);
		inflater = LayoutInflater.from(mContext);
		//有上次选中的id时设置选中
		configLastKasiid(selectid);
	}
	
	/**
	 * Only sets flags and never clears them, so earlier selections stay. Every coupon with a
	 * matching id is flagged. Each id must be non-null, and a null selectid matches nothing.
	 */
	public void configLastKasiid(String selectid) {
		for (int i = 0; i < mCouponInfos.size(); i++) {
			if (mCouponInfos.get(i).id.equals(selectid)) {
				mCouponInfos.get(i).isSelect = true;
			}	
		}
	}

	@Override
	public int getCount() {
		return mCouponInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCouponInfos.get(position);
	}
	
	/**
	 * Example: with four coupons and position 2, only index 2 ends up true. A position outside the
	 * list leaves every flag false.
	 */
	public void configSingleSelection(int position) {
		for (int i = 0; i < mCouponInfos.size(); i++) {
			if (position == i) {
				mCouponInfos.get(i).isSelect = true;
			} else {
				mCouponInfos.get(i).isSelect =false;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(List<RateCouponInfo> list) {
		mCouponInfos.addAll(list);
		notifyDataSetChanged();
	}
	
	private String selectid;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KasiItemView viewHolder;
		if (convertView == null) {
			viewHolder = new KasiItemView();
			// Inflated without a parent, so the row root gets default layout params.
			convertView = inflater.inflate(R.layout.kasi_list_adapter_item,	null);
			
			viewHolder.interestRateLimitView = (TextView) convertView
					.findViewById(R.id.kasi_tv_ratecoupon_limit);
			viewHolder.themeView = (TextView) convertView
					.findViewById(R.id.kasi_tv_ratecoupon_theme);

			viewHolder.useCeilingView = (TextView) convertView
					.findViewById(R.id.kasi_tv_ratecoupon_useceiling);

			viewHolder.endTimeView = (TextView) convertView
					.findViewById(R.id.kasi_tv_ratecoupon_endtime);

			viewHolder.selectCheckBos = (CheckBox) convertView
					.findViewById(R.id.kasi_CheckBox);
			viewHolder.expiredView = (ImageView) convertView
					.findViewById(R.id.kasi_iv_stale_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KasiItemView) convertView.getTag();
		}
		viewHolder.interestRateLimitView.setText(mCouponInfos.get(position).interestRateLimit+"%");
		viewHolder.themeView.setText("●"+mCouponInfos.get(position).theme);
		viewHolder.useCeilingView.setText("●单笔投资不高于"+mCouponInfos.get(position).useCeiling+"元可用");
		// endTime is a string that Long.valueOf must parse as a number, or NumberFormatException
		// is thrown.
		viewHolder.endTimeView.setText("有效时间至:"+MethodTools.date3(Long.valueOf(mCouponInfos.get(position).endTime)));
		viewHolder.selectCheckBos.setChecked(mCouponInfos.get(position).isSelect);
		// Only the exact string "1" shows the expiring-soon badge; soonExpired must be non-null.
		if(mCouponInfos.get(position).soonExpired.equals("1")){
			viewHolder.expiredView.setVisibility(ImageView.VISIBLE);
		}else{
			viewHolder.expiredView.setVisibility(ImageView.GONE);
		}
		return convertView;
	}

	/**
	 * Row holder stored in the view's tag so recycled rows skip findViewById.
	 */
	public static class KasiItemView {
		private TextView interestRateLimitView;
		private TextView themeView;
		private TextView useCeilingView;
		private TextView endTimeView;
		public CheckBox selectCheckBos;
		private ImageView expiredView;
	}

}
