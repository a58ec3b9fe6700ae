/*
 * Turns investor repayment records into list rows. filterList drops records whose principal,
 * interest and coupon amounts are all zero, and it removes them from the caller's list itself.
 * getSplitList then expands each remaining record into one to three TempBean rows: a coupon row, a
 * principal row and an interest row. getView binds m_list by position, choosing the label and
 * colours from repaymentTime and type. The constructors only store the records and tag; all row
 * building happens there, so the adapter never rereads the source list afterwards.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.InvestReturnedMoneyBean;
import com.mitavia.model.InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

import java.util.ArrayList;
import java.util.List;

public class InvestDetailReturenMoneyDetailAdapter extends BaseAdapter {
	/**
	 * Display rows built by getSplitList; getCount and getView read only this list.
	 */
	private List<TempBean> m_list;
	/**
	 * Filtered source records; getView does not read it.
	 */
	private List<InvestorList> list;
	public Context mContext;
	/**
	 * Non-zero hides the name column in every ViewHolder; only the three-argument constructor sets
	 * it.
	 */
	private int tag=0;
	public InvestDetailReturenMoneyDetailAdapter(Context ctx,
			List<InvestorList> list) {
		this.mContext = ctx;
		DebugLogUtil.d("Hammer", list.size() + "-------------" + list.toString());
		this.list = new ArrayList<InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList>();
		this.list.addAll(filterList(list));
		// A second filterList pass over the already filtered list finds nothing more to remove, so
		// m_list is built from the same records that were copied into list.
		m_list = getSplitList(filterList(list));
	}

	public InvestDetailReturenMoneyDetailAdapter(Context ctx,
			List<InvestorList> list,int tag) {
		this.mContext = ctx;
		this.list = new ArrayList<InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList>();
		this.list.addAll(filterList(list));
		m_list = getSplitList(filterList(list));
		// tag is assigned before any getView call can create a ViewHolder, so the order relative
		// to the list building does not matter.
		this.tag=tag;
	}
	
	/**
	 * Clears both the record list and m_list, which drives getCount, so no rows remain.
	 */
	public void clearData(){
		this.list.clear();
		m_list.clear();
	}

	@Override
	public int getCount() {
		// m_list is null only when the constructor received a null list, since filterList and
		// getSplitList pass null through.
		return m_list == null ? 0 : m_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a TempBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(
					R.layout.item_returned_money_detail, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TempBean bean = m_list.get(position);
		// For a coupon row, deadline and repaymentTime come from the coupon detail, so its date
		// and paid or pending look follow the coupon rather than the loan record.
		holder.tv_date.setText(MethodTools.date4(bean.deadline));
		holder.tv_biaoName.setText(bean.targetName);
		String type_text = "";
		// A repaymentTime of 0 means not yet repaid, so the row shows expected
		// amounts in gray and black. A non-zero value means repaid and the amount is shown in
		// orange.
		if (bean.repaymentTime == 0) {
			holder.tv_return_stat
					.setTextColor(mContext.getResources().getColor(R.color.font_gray_black));
			holder.tv_moneyNum
					.setTextColor(mContext.getResources().getColor(R.color.font_balck_5B));
			// Type 1 labels principal, type 2 interest, and anything else (type 3 from
			// getTempModeBean) coupon interest.
			if (bean.type == 1) {
				type_text = "(待收本金)";
			} else if (bean.type == 2) {
				type_text = "(待收利息)";
			} else {
				type_text = "(待收加息券利息)";
			}
		} else {
			holder.tv_return_stat
					.setTextColor(mContext.getResources().getColor(R.color.font_balck_5B));
			holder.tv_moneyNum
					.setTextColor(mContext.getResources().getColor(R.color.font_orange));
			if (bean.type == 1) {
				type_text = "(已还本金)";
			} else if (bean.type == 2) {
				type_text = "(已还利息)";
			} else {
				type_text = "(已收加息券利息)";
			}
		}
		holder.tv_moneyNum
				.setText(MethodTools.getDecimalDegital(String.valueOf(bean.num)));
		holder.tv_return_stat.setText(type_text);
		return convertView;
	}

	/**
	 * @function 老版本方法 (显示返回绑定信息)
	 * @param position
	 * @param holder
	 */

	private void oldMethod(int position, ViewHolder holder) {
		boolean isUpPos;
		int pos;
		if (position % 2 == 0) {
			pos = position / 2;
		} else {
			pos = (position - 1) / 2;
		}
		if (position % 2 == 0) {
			isUpPos = true;
		} else {
			isUpPos = false;
		}

		DebugLogUtil.d("Hammer", "-------------" + pos);
		String text = "";
		holder.tv_biaoName.setText(list.get(pos).borrowName);
		if (list.get(pos).repaymentTime == 0) {
			holder.tv_return_stat
					.setTextColor(mContext.getResources().getColor(R.color.font_gray_black));
			holder.tv_moneyNum
					.setTextColor(mContext.getResources().getColor(R.color.font_balck_5B));
			if (isUpPos == true) {
				holder.tv_moneyNum
						.setText(MethodTools.getDecimalDegital(String
								.valueOf(list.get(pos).capital)));
				text = "(待收本金)";
			} else {
				holder.tv_moneyNum
						.setText(MethodTools.getDecimalDegital(String
								.valueOf(list.get(pos).interest)));
				text = "(待收利息)";
			}
		} else {
			holder.tv_return_stat
					.setTextColor(mContext.getResources().getColor(R.color.font_balck_5B));
			holder.tv_moneyNum
					.setTextColor(mContext.getResources().getColor(R.color.font_orange));
			if (isUpPos == true) {
				holder.tv_moneyNum.setText(MethodTools
						.getDecimalDegital(String
								.valueOf(list.get(pos).receiveCapital)));
				text = "(已还本金)";
			} else {
				holder.tv_moneyNum.setText(MethodTools
						.getDecimalDegital(String
								.valueOf(list.get(pos).receiveInterest)));
				text = "(已还利息)";
			}
		}

		holder.tv_date.setText(MethodTools.dateTrim(list.get(pos).deadline));
		holder.tv_return_stat.setText(text);
	}

	/**
	 * 还款类 (持有分列版本)
	 * 
	 */
	public class ViewHolder {
		public TextView tv_date, tv_biaoName, tv_moneyNum, tv_return_stat;
		ViewHolder(View view) {
			tv_date = (TextView) view.findViewById(R.id.tv_return_date);
			tv_biaoName = (TextView) view.findViewById(R.id.tv_return_name);
			tv_moneyNum = (TextView) view.findViewById(R.id.tv_return_money);
			tv_return_stat = (TextView) view.findViewById(R.id.tv_return_stat);
			// Reads the enclosing adapter's tag, which is why this holder is an inner class.
			if(tag!=0){
				tv_biaoName.setVisibility(TextView.GONE);
			}else{
				tv_biaoName.setVisibility(TextView.VISIBLE);
			}
		}
	}

	/**
	 * 功能:过滤空数据
	 * 
	 * @param tlist
	 * @return
	 */
	private List<InvestorList> filterList(List<InvestorList> tlist) {
		// Walks backwards so that removing index i does not shift the indexes still to visit.
		if (tlist != null) {
			for (int i = tlist.size() - 1; i >= 0; i--) {
				InvestorList tmp = tlist.get(i);
				// Each record's interestRateDetail must be non-null, or these checks throw. The
				// coupon counts as empty by its own paid state: an unpaid coupon checks
				// rateInterest and a paid one checks receiveRateInterest.
				boolean unpaidCouponEmpty = (tmp.interestRateDetail.repaymentTime == 0 && tmp.interestRateDetail.rateInterest == 0.0);
				boolean paidCouponEmpty = (tmp.interestRateDetail.repaymentTime != 0 && tmp.interestRateDetail.receiveRateInterest == 0.0);
				// An unpaid record (repaymentTime 0) is judged on capital and interest, a repaid
				// one on receiveCapital and receiveInterest. Removal needs both amounts at zero
				// and an empty coupon.
				if (tmp.repaymentTime == 0) {
					if (tmp.capital == 0 && tmp.interest == 0) {
						if (unpaidCouponEmpty || paidCouponEmpty) {
							tlist.remove(i);
						}
					}
				} else {
					if (tmp.receiveCapital == 0 && tmp.receiveInterest == 0) {
						if (unpaidCouponEmpty || paidCouponEmpty) {
							tlist.remove(i);
						}
					}
				}
			}
		} else {
			tlist = null;
		}

		return tlist;
	}

	/**
	 * 功能:列表分列方法
	 * 
	 * @param tlist
	 * @return
	 */
	private List<TempBean> getSplitList(List<InvestorList> tlist) {
		List<TempBean> list = null;
		if (tlist != null) {
			list = new ArrayList<InvestDetailReturenMoneyDetailAdapter.TempBean>();
			list.clear();
			for (int i = 0; i < tlist.size(); i++) {
				TempBean t_bean;
				TempBean bean = new TempBean();
				InvestorList tmp = tlist.get(i);
				bean.deadline = tmp.deadline;
				bean.targetName = tmp.borrowName;
				bean.repaymentTime = tmp.repaymentTime;
				TempBean r_bean;
				// The coupon row is added first, so it appears above the record's principal and
				// interest rows. Example: unpaid, capital 100, interest 5, rateInterest 1.2 gives
				// rows type 3 (1.2), type 1 (100), type 2 (5).
				if (tmp.interestRateDetail.repaymentTime == 0) {
					if (tmp.interestRateDetail.rateInterest != 0.0) {
						r_bean = getTempModeBean(tmp);
						list.add(r_bean);
					}
				} else {
					if (tmp.interestRateDetail.receiveRateInterest != 0.0) {
						r_bean = getTempModeBean(tmp);
						list.add(r_bean);
					}
				}
				if (tmp.repaymentTime == 0) {
					// Two rows only when both amounts are non-zero. Otherwise one row is added,
					// picking interest when capital is zero, e.g. capital 0 and interest 5 gives a
					// single type 2 row of 5.
					if (tmp.capital != 0 && tmp.interest != 0) {
						// 分列填入
						t_bean = new TempBean();
						t_bean.deadline = tmp.deadline;
						t_bean.targetName = tmp.borrowName;
						t_bean.repaymentTime = tmp.repaymentTime;

						bean.num = tmp.capital;
						bean.type = 1;

						t_bean.num = tmp.interest;
						t_bean.type = 2;

						list.add(bean);
						list.add(t_bean);
					} else {
						// 直接填入
						if (tmp.capital == 0) {
							bean.num = tmp.interest;
							bean.type = 2;
						} else {
							bean.num = tmp.capital;
							bean.type = 1;
						}
						list.add(bean);
					}
				} else {
					// Same split as the unpaid branch, but on the amounts actually received.
					if (tmp.receiveCapital != 0 && tmp.receiveInterest != 0) {
						// 分列填入
						DebugLogUtil.d("Hammer", "***********都不为   0************");
						t_bean = new TempBean();
						t_bean.deadline = tmp.deadline;
						t_bean.targetName = tmp.borrowName;
						t_bean.repaymentTime = tmp.repaymentTime;

						bean.num = tmp.receiveCapital;
						bean.type = 1;

						t_bean.num = tmp.receiveInterest;
						t_bean.type = 2;

						list.add(bean);
						list.add(t_bean);
					} else {
						// 直接填入
						if (tmp.receiveCapital == 0) {
							DebugLogUtil.d("Hammer",
									"***********receiveCapital==0************");
							bean.num = tmp.receiveInterest;
							bean.type = 2;
						} else {
							DebugLogUtil.d("Hammer",
									"***********receiveCapital!=0************");
							bean.num = tmp.receiveCapital;
							bean.type = 1;
						}
						list.add(bean);
					}
				}
			}
			for (TempBean main : list) {
				DebugLogUtil.d("Hammer", ">>>>>>>>>" + main.toString());
			}
		}
		return list;
	}

	/**
	 * Builds a type 3 row whose amount follows the coupon's own state: rateInterest while its
	 * repaymentTime is 0, receiveRateInterest after.
	 */
	private TempBean getTempModeBean(InvestorList tmp) {
		TempBean r_bean;
		r_bean = new TempBean();
		r_bean.deadline = tmp.interestRateDetail.deadline;
		r_bean.targetName = tmp.borrowName;
		r_bean.repaymentTime = tmp.interestRateDetail.repaymentTime;
		r_bean.type = 3;
		if (tmp.interestRateDetail.repaymentTime == 0) {
			r_bean.num = tmp.interestRateDetail.rateInterest;
		} else {
			r_bean.num = tmp.interestRateDetail.receiveRateInterest;
		}
		return r_bean;
	}

	/**
	 * One display row. repaymentTime 0 means pending, and num is the amount shown for the given
	 * type.
	 */
	private class TempBean {
		private long repaymentTime;
		private long deadline;
		private String targetName;
		private double num;
		private int type;// 1表示本金，2表示利息，3表示加息券

		@Override
		public String toString() {
			return "TempBean [payment=" + repaymentTime + ", data=" + deadline
					+ ", targetName=" + targetName + ", num=" + num + ", type="
					+ type + "]";
		}

	}

}
