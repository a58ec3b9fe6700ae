/*
 * Shows hongBaoItem entries as rows with amount, source, claim time, an optional inviter line and
 * a bonus description. The adapter keeps a reference to the caller's list rather than a copy, so
 * setData appends into that same list and the caller sees the added items.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.hongBaoItem;
import com.mitavia.tools.MethodTools;

import java.util.List;

public class CashFragmentListAdapter extends BaseAdapter {
	
	private Context context;
	public List<hongBaoItem> list;
	
	public CashFragmentListAdapter(Context context, List<hongBaoItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyRedEnverlopesItemView itemview;
		if (convertView == null) {
			// Rows are inflated without a parent, and their views are cached in a
			// MyRedEnverlopesItemView tag so recycled rows skip the lookups.
			convertView=LayoutInflater.from(context).inflate(R.layout.cashfragment_adapter_layout, null);
			itemview=new MyRedEnverlopesItemView();
			itemview.moneyText=(TextView) convertView.findViewById(R.id.cash_money_numberText);
			itemview.titleText=(TextView) convertView.findViewById(R.id.cash_messageTitle);
			itemview.dateText=(TextView) convertView.findViewById(R.id.cash_dateText);
			itemview.inviterText=(TextView) convertView.findViewById(R.id.cash_inviterText);
			itemview.cashBonusDesc = (TextView) convertView.findViewById(R.id.cash_cashBonusDesc);
			convertView.setTag(itemview);
		}else{
			itemview=(MyRedEnverlopesItemView) convertView.getTag();
		}
		// The begin time is converted to a long count of seconds and formatted by
		// MethodTools.dateTimeFromSeconds after the claim time label.
		itemview.dateText.setText("领取时间 : "
				+ MethodTools.dateTimeFromSeconds(Long.valueOf(list.get(position).getBegintime())));
		itemview.moneyText.setText(list.get(position).getAmount());
		itemview.titleText.setText(list.get(position).getFromsource());
		// The inviter line is hidden for a null or empty name and made visible otherwise, because
		// a recycled row may carry either state; when shown, it joins getInvitOrinvited and the
		// name with no separator.
		if (list.get(position).getInvestName() == null || 
				list.get(position).getInvestName().equals("")) {
			itemview.inviterText.setVisibility(View.GONE);
		}else {
			itemview.inviterText.setVisibility(View.VISIBLE);
			itemview.inviterText.setText(list.get(position).getInvitOrinvited() + 
					list.get(position).getInvestName());
		}
		itemview.cashBonusDesc.setText(list.get(position).getCashBonusDesc());
		return convertView;
	}
	
	private class MyRedEnverlopesItemView{
		
		private  TextView moneyText;
		private  TextView titleText;
		private  TextView dateText;
		private  TextView inviterText;
		private TextView cashBonusDesc;
	}
	
	/**
	 * A non-null proList is appended to the existing rows, and the view is notified even when
	 * proList is null.
	 */
	public void setData(List<hongBaoItem> proList,boolean isNextPage){
		if (proList!=null) {
			if (true) {
				list.addAll(proList);
			}else {
				list=proList;
			}
		}
		notifyDataSetChanged();
	}
 
}
