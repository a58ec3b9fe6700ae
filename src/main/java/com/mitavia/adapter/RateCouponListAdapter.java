/*
 * Renders a list of rate-increase coupons in one of two row layouts, chosen by the tag given at
 * construction. Tag 1 uses the layout with a use button and an expiry badge. Any other tag,
 * including the default 0 from the two-argument constructor, uses the second layout with the badge
 * always hidden. getView reuses recycled rows through ViewHolder, then binds the rate, theme,
 * ceiling and end date of the item at that position. Pressing the use button replaces the current
 * screen with ContentActivity.
 */
package com.mitavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.model.RateCouponInfo;
import com.mitavia.tools.MethodTools;

import java.util.List;

/**
 * 不同页面加载处理
 */
public class RateCouponListAdapter extends BaseAdapter
{

	private Context mContext; // 上下文
	/**
	 * The constructor keeps this list by reference rather than copying it, so addData appends into
	 * the caller's own list, and any outside change to it shows up on the next redraw.
	 */
	private List<RateCouponInfo> mCouponInfos; // 存放数据整合
	private LayoutInflater inflater;
	/**
	 * Selects layout and behaviour in getView: 1 means the layout with the use button, and any
	 * other value means the second layout.
	 */
	private int mTag;
	public RateCouponListAdapter(Context context, List<RateCouponInfo> beanList)
	{
		this.mContext = context;
		this.mCouponInfos = beanList;
		inflater = LayoutInflater.from(mContext);
	}

	public RateCouponListAdapter(Context context, List<RateCouponInfo> beanList,int tag)
	{
		this.mContext = context;
		this.mCouponInfos = beanList;
		inflater = LayoutInflater.from(mContext);
		this.mTag =tag;
	}

	@Override
	public int getCount()
	{
		return mCouponInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mCouponInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Appends the new items and calls notifyDataSetChanged so the list redraws with the extra
	 * rows.
	 */
	public void addData(List<RateCouponInfo> list)
	{
		mCouponInfos.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// The branch must match the tag because only the tag 1 layout has the use button; under
		// any other tag useBtn stays null.
		if(mTag== 1){
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_ratecoupon_adapter_item, null);
				viewHolder.interestRateLimitView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_limit);
				viewHolder.themeView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_theme);
				viewHolder.useCeilingView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_useceiling);
				viewHolder.endTimeView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_endtime);
				viewHolder.expiredView = (ImageView) convertView.findViewById(R.id.iv_stale_check);
				viewHolder.useBtn = (Button) convertView.findViewById(R.id.tv_ratecoupon_use);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}else{
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_ratecoupon_adapter_item2, null);
				viewHolder.interestRateLimitView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_limit);
				viewHolder.themeView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_theme);
				viewHolder.useCeilingView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_useceiling);
				viewHolder.endTimeView = (TextView) convertView.
						findViewById(R.id.tv_ratecoupon_endtime);
				viewHolder.expiredView = (ImageView) convertView.findViewById(R.id.iv_stale_check);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		if(mTag== 1){
			// soonExpired must be non-null. Only the exact string "1" shows the badge and any
			// other value hides it. Both cases set visibility explicitly, so a recycled row never
			// keeps an old badge.
			if(mCouponInfos.get(position).soonExpired.equals("1")){
				viewHolder.expiredView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.expiredView.setVisibility(View.GONE);
			}
		}else{
			viewHolder.expiredView.setVisibility(View.GONE);
		}
		// For example, an interestRateLimit of 1.5 is shown as "1.5%".
		viewHolder.interestRateLimitView.setText(mCouponInfos.get(position).interestRateLimit+"%");
		viewHolder.themeView.setText("●"+mCouponInfos.get(position).theme);
		viewHolder.useCeilingView.setText("●单笔投资不高于"+mCouponInfos.get(position).useCeiling+"元可用");
		// endTime must be the decimal text of a long, because Long.valueOf throws
		// NumberFormatException on any non-numeric text.
		viewHolder.endTimeView.setText("有效时间至:"+ MethodTools.date3(Long.valueOf(mCouponInfos.get(position).endTime)));

		if(mTag== 1){
			// A new listener is set on each bind so a recycled button never keeps an earlier
			// listener.
			viewHolder.useBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Resets the shared selection index on ContentActivity before launching it.
					// The cast in the finish call requires mContext to be an Activity, or a
					// ClassCastException is thrown on click.
					ContentActivity.selectid = 0;
					Intent intent = new Intent(mContext, ContentActivity.class);
					intent.putExtra("posTag", 1);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the looked-up child views in the row's tag so rebinding skips findViewById; useBtn is
	 * filled only for tag 1 rows.
	 */
	class ViewHolder
	{
		private TextView interestRateLimitView; // 加息百分比
		private TextView themeView; // 主题
		private TextView useCeilingView; // 使用封顶
		private TextView endTimeView; // 过期时间
		private ImageView expiredView; // 过期
		private Button useBtn;
	}
}
