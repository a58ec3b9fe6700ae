/*
 * Shows a repayment record table where row 0 is a fixed header and every later row is one
 * ReturnMoneyDescMsg with its date, unpaid total and paid total. Rows are offset by one from the
 * list, so getCount adds one and getView and the click handler read position - 1. Tapping a data
 * row puts that record's investorList into a Bundle and opens ReturnedMoneyDetailActivity with it.
 * addUpdateRecordData appends further records.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.ReturnedMoneyDetailActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.ReturnedMoneyBean;
import com.mitavia.model.ReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回款记录
 */
public class ReturnedMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReturnMoneyDescMsg> list = new ArrayList<ReturnMoneyDescMsg>();
	protected Bundle bundle;

	public ReturnedMoneyAdapter(List<ReturnMoneyDescMsg> rlist, Context ctx) {
		list.addAll(rlist);
		mContext = ctx;
	}

	public void clearData() {
		if (list != null) {
			list.clear();
		}
	}

	public class ViewHolder {

		public TextView tv_date; // 日期
		public TextView tv_payment; // 已还多少钱
		public TextView tv_noPayment;// 未还多少钱
		public ImageView iv_arrow;// 右侧的箭头

		ViewHolder(View view) {
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_payment = (TextView) view.findViewById(R.id.tv_payment);
			tv_noPayment = (TextView) view.findViewById(R.id.tv_noPayment);
			iv_arrow = (ImageView) view.findViewById(R.id.iv_rigt);
		}
	}

	@Override
	public int getCount() {
		// The header row is counted too, so an empty list still yields one row.
		return list == null ? 0 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_returned_money, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) { // 顶部的栏目
			viewHolder.iv_arrow.setVisibility(View.INVISIBLE);
			viewHolder.tv_date.setText("日期");
			viewHolder.tv_noPayment.setText("未还(元)");
			viewHolder.tv_payment.setText("已还(元)");

		} else {
			DebugLogUtil.d("Falcon", "llllllllllllllllll");
			// Views are recycled between the header and data rows, so the arrow hidden for the
			// header must be made visible again here.
			viewHolder.iv_arrow.setVisibility(View.VISIBLE);
			viewHolder.tv_date.setText(list.get(position - 1).time);
			viewHolder.tv_noPayment.setText(MethodTools
					.getDecimalDegital(list.get(position - 1).userNoPayment
							+ ""));
			viewHolder.tv_payment.setText(MethodTools.getDecimalDegital(list
					.get(position - 1).userPayment + ""));
			// 设置事件监听器,点击item展开下一级界面
			setOnClickLisner(convertView, position);
			DebugLogUtil.d("Falcon", ":::::::::::::" + position);
		}

		return convertView;
	}

	private void setOnClickLisner(View convertView, final int position) {

		// 点击item进入回款详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putSerializable(
						StaticData.RETURNED_MONEY_PARAMS_TAG,
						(Serializable) list.get(position - 1).investorList);
				Intent intent = new Intent(mContext,
						ReturnedMoneyDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			}
		});

	}

	/**
	 * 添加数据的方法
	 */
	public void addUpdateRecordData(List<ReturnMoneyDescMsg> alist) {
		if (alist == null || alist.size() == 0) {
			return;
		}
		if (list == null) { // 首先判断list是否是null的
			list = new ArrayList<ReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg>();
			list.clear();
			list.addAll(alist);
		} else {
			// notifyDataSetChanged makes the list redraw, with the appended records shown after
			// the existing ones.
			list.addAll(alist);
			notifyDataSetChanged();
		}
	}
}
