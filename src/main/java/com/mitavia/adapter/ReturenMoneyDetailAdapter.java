/*
 * Turns a list of investor repayment entries into display rows. Each constructor first drops
 * entries whose amounts for their state are all zero. It then splits every remaining entry into up
 * to three TempBean rows (principal, interest, rate-coupon interest) stored in m_list, which alone
 * drives getCount and getView. Whether an entry is treated as unpaid or paid comes from
 * repaymentTime being zero or not, and that choice decides which amount fields are read, the text
 * colours and the label. The tag from the second constructor is read by ViewHolder when a row view
 * is inflated, to hide the name column.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.ReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

import java.util.ArrayList;
import java.util.List;

public class ReturenMoneyDetailAdapter extends BaseAdapter {

	public Context mContext;
	private List<InvestorList> list;
	private List<TempBean> m_list;
	// 不为0时隐藏标名
	private int tag = 0;

	public ReturenMoneyDetailAdapter(Context ctx, List<InvestorList> ilist) {
		mContext = ctx;
		DebugLogUtil.d("xxm9", ilist.size() + "-------------" + ilist.toString());
		list = new ArrayList<InvestorList>();
		// filterList removes entries from the caller's list and rewrites its empty rate strings in
		// place, so ilist itself is changed. The second call sees the already filtered list and
		// removes nothing further, so list and m_list cover the same entries.
		list.addAll(filterList(ilist));
		m_list = getSplitList(filterList(ilist));
	}

	/**
	 * 构造器增加标示为是否是判断是否是 发标人的还款列表
	 * 
	 * @param ctx
	 * @param ilist
	 * @param tag
	 */
	public ReturenMoneyDetailAdapter(Context ctx, List<InvestorList> ilist,
			int tag) {
		mContext = ctx;
		list = new ArrayList<InvestorList>();
		list.addAll(filterList(ilist));
		m_list = getSplitList(filterList(ilist));
		this.tag = tag;
	}

	/**
	 * 清空list数据
	 */
	public void clearData() {
		// Clears both list and m_list. m_list is what drives getCount, so no rows remain after
		// this call.
		list.clear();
		m_list.clear();
	}

	@Override
	public int getCount() {
		if (m_list == null) {
			return 0;
		}
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the row data; row data lives only in
		// m_list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only a newly inflated view gets a ViewHolder, and the name column's visibility is set
		// there once; reuse keeps it right because tag does not change for the adapter's life.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_returned_money_detail, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// m_list holds rows in entry order, each entry contributing its principal, interest and
		// coupon rows in that order, skipping any zero amount.
		TempBean tempBean = m_list.get(position);
		String tempUpDownType = "";

		DebugLogUtil.d("xxm9", "tempBean" + tempBean.toString());
		viewHolder.tv_date.setText(MethodTools.dateTrim(tempBean.deadline));
		viewHolder.tv_biaoName.setText(tempBean.targetName);
		// 设置是否还款和未还款的展示方式，以及数字表示的意义
		// 为0则为未还款，否则为已还款
		if (tempBean.repaymentTime == 0) {
			viewHolder.tv_return_stat.setTextColor(mContext.getResources().getColor(R.color.font_gray_black));
			viewHolder.tv_moneyNum.setTextColor(mContext.getResources().getColor(R.color.font_balck_5B));
			// 设置三种显示字样，分别对应不同类型的还款
			if (tempBean.type == 1) {
				tempUpDownType = "(待收本金)";

			} else if (tempBean.type == 2) {
				tempUpDownType = "(待收利息)";

			} else {
				// Any type besides 1 and 2 gets the coupon-interest label; getSplitList only
				// produces types 1, 2 and 3, so here that means type 3.
				tempUpDownType = "(待收加息券利息)";
			}
		} else {
			viewHolder.tv_return_stat.setTextColor(mContext.getResources()
					.getColor(R.color.font_balck_5B));
			viewHolder.tv_moneyNum.setTextColor(mContext.getResources()
					.getColor(R.color.font_orange));
			// 设置三种显示字样，分别对应不同类型的还款
			if (tempBean.type == 1) {
				tempUpDownType = "(已还本金)";

			} else if (tempBean.type == 2) {
				tempUpDownType = "(已还利息)";
			} else {
				tempUpDownType = "(已收加息券利息)";
			}
		}
		// num is a double, so concatenation gives text such as "1500.0" for 1500, which
		// MethodTools.getDecimalDegital then formats for display.
		viewHolder.tv_moneyNum.setText(MethodTools.getDecimalDegital(tempBean.num
				+ ""));
		viewHolder.tv_return_stat.setText(tempUpDownType);
		return convertView;
	}

	/**
	 * 针对有对应规则数字的算法
	 * 
	 * @param position
	 * @param viewHolder
	 */
	private void oldMethod(int position, ViewHolder viewHolder) {
		String tempUpDownType;
		int newPostion;
		// 此处的newPostion用来计算得到 根据position判断得到是上 还是下
		if (position % 2 == 0) {
			newPostion = position / 2;
		} else {
			newPostion = (position - 1) / 2;
		}

		boolean isUp = false;
		isUp = position % 2 == 0 ? true : false;

		DebugLogUtil.d("xxm9", "-------------"+newPostion);
		viewHolder.tv_biaoName.setText(list.get(newPostion).borrowName);
		// 设置是否还款和未还款的展示方式，以及数字表示的意义
		// 为0则为未还款，否则为已还款
		if (list.get(newPostion).repaymentTime == 0) {
			viewHolder.tv_return_stat.setTextColor(mContext.getResources().getColor(R.color.font_gray_black));
			viewHolder.tv_moneyNum.setTextColor(mContext.getResources().getColor(R.color.font_balck_5B));
			// 设置两种显示字样，分别对应本金和利息
			if (isUp) {
				tempUpDownType = "(待收本金)";
				viewHolder.tv_moneyNum
						.setText(MethodTools.getDecimalDegital(list.get(newPostion).noReceiveCapital
								+ ""));
			} else {
				tempUpDownType = "(待收利息)";
				viewHolder.tv_moneyNum
						.setText(MethodTools.getDecimalDegital(list.get(newPostion).noReceiveInterest
								+ ""));
			}
		} else {
			viewHolder.tv_return_stat.setTextColor(mContext.getResources()
					.getColor(R.color.font_balck_5B));
			viewHolder.tv_moneyNum.setTextColor(mContext.getResources()
					.getColor(R.color.font_orange));
			// 设置两种显示字样，分别对应本金和利息
			if (isUp) {
				tempUpDownType = "(已还本金)";
				viewHolder.tv_moneyNum
						.setText(MethodTools.getDecimalDegital(list.get(newPostion).receiveCapital
								+ ""));
			} else {
				tempUpDownType = "(已还利息)";
				viewHolder.tv_moneyNum
						.setText(MethodTools.getDecimalDegital(list.get(newPostion).receiveInterest
								+ ""));
			}
		}

		viewHolder.tv_date.setText(MethodTools
				.dateTrim(list.get(newPostion).deadline));
		viewHolder.tv_return_stat.setText(tempUpDownType);
	}

	/**
	 * 本金、利息和加息券利息都为0的时候移除该元素
	 */
	private List<InvestorList> filterList(List<InvestorList> tlist) {

		if (tlist == null) {
			return null;
		}

		InvestorList il;
		// Walks backwards so removing index i leaves the indices still to be visited unchanged; a
		// forward loop would skip the element after each removal.
		for (int i = tlist.size() - 1; i >= 0; i--) {
			il = tlist.get(i);
			// Empty coupon strings must become "0" before the Double.parseDouble calls below,
			// which throw on null or empty text.
			filterRateInvistData(il);
			// 过滤掉金额全部为0的数据的逻辑
			if (il.repaymentTime == 0) {
				// 判断是否该从list中去掉
				if (il.noReceiveCapital == 0 && il.noReceiveInterest == 0
						&& Double.parseDouble(il.rateInterest) == 0) {
					tlist.remove(i);
				}
			} else {
				if (il.receiveCapital == 0 && il.receiveInterest == 0
						&& Double.parseDouble(il.receiveRateInterest) == 0) {
					tlist.remove(i);
				}
			}
		}

		return tlist;
	}

	/* 过滤加息券为null的情况 */
	private void filterRateInvistData(InvestorList il) {
		if (TextUtils.isEmpty(il.rateInterest)) {
			il.rateInterest = "0";
		}
		if (TextUtils.isEmpty(il.receiveRateInterest)) {
			il.receiveRateInterest = "0";
		}

	}

	/**
	 * Expands each entry into one row per non-zero amount, copying deadline, borrowName and
	 * repaymentTime into every row so getView needs nothing else from the entry.
	 */
	private List<TempBean> getSplitList(List<InvestorList> tlist) {
		if (tlist == null) {
			return null;
		}
		TempBean bean = null;
		TempBean t_bean = null;
		List<TempBean> list = new ArrayList<ReturenMoneyDetailAdapter.TempBean>();
		list.clear();
		InvestorList inv;
		for (int i = 0; i < tlist.size(); i++) {
			bean = new TempBean();
			t_bean = new TempBean();
			inv = tlist.get(i);
			// 数据兼容判断  1 表示是本金 2 表示是利息
			// 本金部分
			bean.deadline = inv.deadline;
			bean.targetName = inv.borrowName;
			bean.repaymentTime = inv.repaymentTime;
			t_bean.deadline = inv.deadline;
			t_bean.targetName = inv.borrowName;
			t_bean.repaymentTime = inv.repaymentTime;
			// Normalised again here so the parsing below holds even for a list that did not pass
			// through filterList.
			filterRateInvistData(inv); // 过滤加息券为null的情况
			if (inv.repaymentTime == 0) {
				
				//未还款的再次细分,
				if(inv.noReceiveCapital== 0 || inv.noReceiveInterest == 0 || Double.parseDouble(inv.rateInterest)==0){
						 //过滤数据
						if(inv.noReceiveCapital!= 0){
							bean.num = inv.noReceiveCapital;
							bean.type = 1;
							list.add(bean);
						}
						if(inv.noReceiveInterest != 0){
							t_bean.num = inv.noReceiveInterest;
							t_bean.type = 2;
							list.add(t_bean);
						}
						if(Double.parseDouble(inv.rateInterest)!= 0){
							 TempBean  r_Bean = new TempBean();
							 r_Bean.deadline = inv.deadline;
							 r_Bean.targetName = inv.borrowName;
							 r_Bean.repaymentTime = inv.repaymentTime;
							 r_Bean.num = Double.parseDouble(inv.rateInterest);
							 r_Bean.type = 3;
							 list.add(r_Bean);
						}
				}else{
					//如果不为0直接将其全部添加到list中去
					 TempBean  r_Bean = new TempBean();
					 r_Bean.deadline = inv.deadline;
					 r_Bean.targetName = inv.borrowName;
					 r_Bean.repaymentTime = inv.repaymentTime;
					 
					 bean.num = inv.noReceiveCapital;
					 bean.type = 1;
					 
					 
					 t_bean.num = inv.noReceiveInterest;
					 t_bean.type = 2;
					 
					 r_Bean.num = Double.parseDouble(inv.rateInterest);
					 r_Bean.type = 3;
					 
					list.add(bean);
					list.add(t_bean);
					list.add(r_Bean);
				}
			} else {
				//已还款的细分情况
				if(inv.receiveCapital == 0 || inv.receiveInterest == 0 || Double.parseDouble(inv.receiveRateInterest) == 0){
				//过滤数据
				if(inv.receiveCapital != 0){
					DebugLogUtil.d("xxm9", "***********receiveCapital==0************");
					bean.num = inv.receiveCapital;
					bean.type = 1;
					list.add(bean);
					
				}
				if(inv.receiveInterest != 0){
					DebugLogUtil.d("xxm9", "***********receiveCapital!=0************");
					t_bean.num = inv.receiveInterest;
					t_bean.type = 2;
					list.add(t_bean);
				}
				if(Double.parseDouble(inv.receiveRateInterest)!= 0){
					 TempBean  r_Bean = new TempBean();
					 r_Bean.deadline = inv.deadline;
					 r_Bean.targetName = inv.borrowName;
					 r_Bean.repaymentTime = inv.repaymentTime;
					 r_Bean.num = Double.parseDouble(inv.receiveRateInterest);
					 r_Bean.type = 3;
					 list.add(r_Bean);
				}
		}else{
			//如果不为0直接将其全部添加到list中去
			 DebugLogUtil.d("xxm9", "***********都不为   0************");
			 TempBean  r_Bean = new TempBean();
			 r_Bean.deadline = inv.deadline;
			 r_Bean.targetName = inv.borrowName;
			 r_Bean.repaymentTime = inv.repaymentTime;
			 
			bean.num = inv.receiveCapital;
			bean.type = 1;
			 
			 
			t_bean.num = inv.receiveInterest;
			t_bean.type = 2;
			
			r_Bean.num = Double.parseDouble(inv.receiveRateInterest);
			r_Bean.type = 3;
			 
			list.add(bean);
			list.add(t_bean);
			list.add(r_Bean);
		}
				
				
			}
		}
		for(TempBean t:list){
			DebugLogUtil.d("xxm9", ">>>>>>>>>"+ t.toString());
		}
		return list;
	}

	/**
	 * Non-static inner class so its constructor can read the adapter's tag; any non-zero tag hides
	 * the name column.
	 */
	public class ViewHolder {
		public TextView tv_date; // 日期
		public TextView tv_biaoName; // 标名
		public TextView tv_moneyNum; // 返回(交易金额)的钱数
		public TextView tv_return_stat;// (交易类型) 待收回款， 已收回款

		ViewHolder(View view) {
			tv_date = (TextView) view.findViewById(R.id.tv_return_date);
			tv_biaoName = (TextView) view.findViewById(R.id.tv_return_name);
			tv_moneyNum = (TextView) view.findViewById(R.id.tv_return_money);
			tv_return_stat = (TextView) view.findViewById(R.id.tv_return_stat);
			if (tag != 0) {
				tv_biaoName.setVisibility(View.GONE);
			} else {
				tv_biaoName.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One display row: an amount with its kind, due date, name and paid state, built only by
	 * getSplitList.
	 */
	private class TempBean {

		@Override
		public String toString() {
			return "TempBean [payment=" + repaymentTime + ", data=" + deadline
					+ ", targetName=" + targetName + ", num=" + num + ", type="
					+ type + "]";
		}

		private long repaymentTime;// 为0表示未还款
		private long deadline;
		private String targetName;
		private double num;
		private int type; // 1：表示是本金 2：表示是利息 3: 加息券利息
	}
}
