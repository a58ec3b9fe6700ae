/*
 * Binds a caller-owned list of investment records to list rows and opens detail screens from each
 * row. The constructor keeps the passed list itself, so setData appends into that same list and
 * then calls notifyDataSetChanged to redraw. getView reads the entry at its position on every
 * bind. The click handlers capture only the position and read the list when tapped, so they act on
 * whatever entry sits at that index at click time. fromTag is used only as an extra passed to the
 * investment detail screen.
 */
package com.mitavia.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.InvestDetailOfBorrowSelectActivity;
import com.mitavia.activity.newProjectParticularsActivity;
import com.mitavia.model.InvestDataBean;
import com.mitavia.model.ProModel;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;

import java.util.List;

public class MyInvestmentListAdapter extends BaseAdapter {

	private Context context;
	private List<InvestDataBean.InvestData.item> list;
	/**
	 * These are bundle keys. idkey carries a numeric id to both detail screens. progressKey,
	 * borrowName and borrowStatus are written only by toParticulars.
	 */
	private String idkey = "idkey";
	private String id = "id";
	private String progressKey = "progressKey";
	private String borrowName = "borrowName";
	private String borrowStatus = "borrowStatus";
	private int fromTag;
	public MyInvestmentListAdapter(Context context,
                                   List<InvestDataBean.InvestData.item> list, int fromtag) {
		super();
		this.context = context;
		this.list = list;
		this.fromTag = fromtag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.size();
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyInvestmentItemView itemview;
		// Rows are recycled. A new row is inflated and its views are looked up once, then cached
		// on the row as its tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myinvestmentlist_item_layout, null);
			itemview = new MyInvestmentItemView();
			itemview.borrowName = (TextView) convertView.findViewById(R.id.myInvestment_borrowName);
			itemview.investorCapital = (TextView) convertView.findViewById(R.id.myInvertment_adapter_investorCapital_numberShow);
			itemview.receiveMoney = (TextView) convertView.findViewById(R.id.myInvertment_adapter_receiveMoney_numberShow);
			itemview.investorMoney = (TextView) convertView.findViewById(R.id.myInvertment_adapter_investorMoney_numberShow);
			itemview.particularsText = (TextView) convertView.findViewById(R.id.myInvestment_particularsText);
			itemview.investmentText = (TextView) convertView.findViewById(R.id.myInvestment_investmentText);
			itemview.addTimeText = (TextView) convertView.findViewById(R.id.addTimeText);
			itemview.tv_rateJiaxi = (TextView) convertView.findViewById(R.id.tv_rateJiaxi);

			itemview.rootLayout = (LinearLayout) convertView.findViewById(R.id.myInvestment_rootLayout);
			convertView.setTag(itemview);
		} else {
			itemview = (MyInvestmentItemView) convertView.getTag();
		}

		// Every field is set again on each bind, because a recycled row still shows the previous
		// entry's values.
		itemview.borrowName.setText(list.get(position).getBorrowName());
		itemview.investorCapital.setText(list.get(position).getInvestorCapital());
		itemview.receiveMoney.setText(list.get(position).getReceiveMoney());
		itemview.investorMoney.setText(list.get(position).getInvestorMoney());
		itemview.addTimeText.setText(MethodTools.date(list.get(position).getAddTime()));

		InvestDataBean.InvestData.item item= list.get(position);
		// The rate badge shows only for a non-empty, nonzero rate. For example, "0" or "0.00"
		// hides it, while "1.5" shows "+ 1.5%". The isEmpty check comes first so that parseDouble
		// never receives null or an empty string. A non-numeric rate still throws
		// NumberFormatException.
		if (TextUtils.isEmpty(item.getInterestRateLimit()) || Double.parseDouble(item.getInterestRateLimit())==0) {
			itemview.tv_rateJiaxi.setVisibility(View.GONE);
			DebugLogUtil.d("Hammer","--------------"+item.getInterestRateLimit());
		}else {
			itemview.tv_rateJiaxi.setVisibility(View.VISIBLE);
			itemview.tv_rateJiaxi.setText("+ "+item.getInterestRateLimit()+"%");
		}

		// Integer.valueOf throws NumberFormatException if borrowStatus is not an integer string.
		// Status 6 or 7 turns the left button into a contract label that only shows a toast. Any
		// other status makes it open the project detail screen with the borrow id. Both branches
		// set the text and the listener, so a recycled row never keeps the other branch's handler.
		final int status = Integer.valueOf(list.get(position).borrowStatus);
		if(status == 6 || status == 7) {
			//添加项目合同按钮
			itemview.particularsText.setText("项目合同");
			itemview.particularsText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MyDialog.showToast(context, "正式合同请到官网下载查看");
				}
			});
		}else {
			itemview.particularsText.setText("项目详情");
			itemview.particularsText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent toParticularsIntent = new Intent(context,
                            newProjectParticularsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(idkey, Integer.valueOf(list.get(position).getBorrowId()));
					toParticularsIntent.putExtras(bundle);
					context.startActivity(toParticularsIntent);
				}
			});
		}

		// Opens the investment detail screen keyed by the record's own id rather than its borrow
		// id. The constructor's fromTag is passed under the literal key "fromTag".
		itemview.investmentText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent toInvestDetailOfBorrowSelectIntent = new Intent(context,
						InvestDetailOfBorrowSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(idkey, Integer.valueOf(list.get(position).getId()));
				bundle.putInt("fromTag", fromTag);

				toInvestDetailOfBorrowSelectIntent.putExtras(bundle);
				context.startActivity(toInvestDetailOfBorrowSelectIntent);
			}
		});
		
		// Tapping the row's root layout opens the same project detail screen as the non-contract
		// button, keyed by the borrow id.
		itemview.rootLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent toParticularsIntent = new Intent(context,
						newProjectParticularsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(idkey, Integer.valueOf(list.get(position).getBorrowId()));
				toParticularsIntent.putExtras(bundle);
				context.startActivity(toParticularsIntent);
			}
		});

		return convertView;
	}

	/**
	 * A null page leaves the list untouched but still triggers a redraw. Because the list is the
	 * caller's own object, appended items also appear in the caller's reference.
	 */
	public void setData(List<InvestDataBean.InvestData.item> proList, boolean isNextPage) {
		// always appends; isNextPage is not consulted
		if (proList != null) {
			list.addAll(proList);
		}
		notifyDataSetChanged();
	}
	/**
	 * Builds a one-button message dialog. The button's handler is empty, so pressing it only
	 * closes the dialog through AlertDialog's default dismiss.
	 */
	private void showDialog() {
		Dialog alertDialog = new AlertDialog.Builder(context).
				setMessage("请PC端查看协议模板").
				setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).
				create();
		alertDialog.show();
	}

	/**
	 * Opens the project detail screen from a ProModel. It passes the model's id, progress, name
	 * and status under the keys declared above, where getView passes only the borrow id.
	 */
	private void toParticulars(ProModel proModel) {
		Intent toParticularsIntent = new Intent(context, newProjectParticularsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(idkey, proModel.getId());
		bundle.putString(progressKey, proModel.getBorrowProgress());
		bundle.putString(borrowName, proModel.getBorrowName());
		bundle.putString(borrowName, proModel.getBorrowName());
		bundle.putInt(borrowStatus, proModel.getBorrowStatus());
		toParticularsIntent.putExtras(bundle);
		context.startActivity(toParticularsIntent);
	}
	
	/**
	 * View holder cached as each inflated row's tag, one instance per row.
	 */
	private class MyInvestmentItemView {
		private TextView borrowName;
		private TextView investorCapital;
		private TextView receiveMoney;
		private TextView investorMoney;
		private TextView particularsText;
		private TextView investmentText;
		private TextView addTimeText;
		private TextView tv_rateJiaxi;
		private LinearLayout rootLayout;
	}
}
