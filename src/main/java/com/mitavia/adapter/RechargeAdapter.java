/*
 * Drives one list that shows recharge, withdrawal or transaction records, picked by the tag: 101
 * reads rechargeList, 100 withDrawList and 106 transactionRecordList. Each constructor fills only
 * its own list and leaves the other two null. getCount, getItem, getView, clearAllData and the
 * click handler all switch on the same tag, so the tag must match the list supplied. getView
 * formats the status, amount and time for the row and attaches a click that packs the record into
 * a ParamsBean and opens RechargeInfoDescActivity with it.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.RechargeInfoDescActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.ParamsBean;
import com.mitavia.model.RechargeRecordBena;
import com.mitavia.model.TransactionRecordBean;
import com.mitavia.model.WithdrawBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    private Context mContext;

    private List<RechargeRecordBena.MsgBean.DescMsg> rechargeList;
    private List<WithdrawBean.WithdrawMsg.WithdrawListBean> withDrawList;
    private List<TransactionRecordBean.TranRecordInfo.TransactionListInfo> transactionRecordList;
    /**
     * Fixed at construction: 101 selects recharge, 100 withdrawal and 106 transaction records. Any
     * other value gives zero rows and clicks that start nothing.
     */
    private int tag;

    /**
     * The three constructors differ only in parameter order, and that order is what picks the list
     * type; each one copies the items into a fresh list.
     */
    public RechargeAdapter(Context ctx, List<RechargeRecordBena.MsgBean.DescMsg> list, int tag) {
        this.mContext = ctx;
        rechargeList = new ArrayList<>();
        rechargeList.addAll(list);
        this.tag = tag;
    }

    public RechargeAdapter(Context ctx, int tag, List<WithdrawBean.WithdrawMsg.WithdrawListBean> list) {
        this.mContext = ctx;
        withDrawList = new ArrayList<>();
        withDrawList.addAll(list);
        this.tag = tag;
    }

    public RechargeAdapter(List<TransactionRecordBean.TranRecordInfo.TransactionListInfo> list, Context ctx, int tag) {
        this.mContext = ctx;
        transactionRecordList = new ArrayList<>();
        transactionRecordList.addAll(list);
        this.tag = tag;
    }

    /**
     * Returns the adapter's live list, so changes made through it appear in the view after the
     * next notifyDataSetChanged.
     */
    public List<RechargeRecordBena.MsgBean.DescMsg> getRechargeRecordDataList() {
        return this.rechargeList;
    }

    public List<WithdrawBean.WithdrawMsg.WithdrawListBean> getWithdrawRecordDataList() {
        return this.withDrawList;
    }

    /**
     * Null or empty input is ignored. Otherwise the records are appended, and the view is told to
     * redraw when the list already existed.
     */
    public void addUpdateRechargeRecordData(List<RechargeRecordBena.MsgBean.DescMsg> newList) {
        if (newList == null || newList.size() == 0) {
            return;
        }
        if (rechargeList == null) {
            rechargeList = new ArrayList<>();
            rechargeList.addAll(newList);
        } else {
            rechargeList.addAll(newList);
            this.notifyDataSetChanged();
        }
    }

    public void addUpdateWithDrawRecordData(List<WithdrawBean.WithdrawMsg.WithdrawListBean> newList) {
        if (newList == null || newList.size() == 0) {
            return;
        }
        if (withDrawList == null) {
            withDrawList = new ArrayList<>();
            withDrawList.addAll(newList);
        } else {
            withDrawList.addAll(newList);
            this.notifyDataSetChanged();
        }
    }

    public void addUpdateTransactionRecordData(List<TransactionRecordBean.TranRecordInfo.TransactionListInfo> newList) {
        if (newList == null || newList.size() == 0) {
            return;
        }
        if (transactionRecordList == null) {
            transactionRecordList = new ArrayList<>();
            transactionRecordList.addAll(newList);
        } else {
            transactionRecordList.addAll(newList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Clears only the list that matches the tag and does not notify the view, so the caller must
     * refresh or add data afterwards for the list to redraw.
     */
    public void clearAllData() {

        if (rechargeList != null && tag == 101) {
            rechargeList.clear();
        }
        if (withDrawList != null && tag == 100) {
            withDrawList.clear();
        }
        if (transactionRecordList != null && tag == 106) {
            transactionRecordList.clear();
        }
    }

    /**
     * Mismatch example: constructing with a recharge list but tag 100 reads the null withDrawList
     * and returns 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (tag == 101) {
            count = rechargeList != null ? rechargeList.size() : 0;
        }
        else if (tag == 100) {
            count = withDrawList != null ? withDrawList.size() : 0;
        }
        else if (tag == 106) {
            count = transactionRecordList != null ? transactionRecordList.size() : 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        DebugLogUtil.d("Hammer", "-------------------");
        if (tag == 101) {
            obj = rechargeList != null ? rechargeList.get(position) : null;
        }
        else if (tag == 100) {
            obj = withDrawList != null ? withDrawList.get(position) : null;
        }
        else if (tag == 106) {
            obj = transactionRecordList != null ? transactionRecordList.get(position) : null;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trad_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each adapter has a single tag, so every row takes the same branch and recycled views
        // never mix record kinds.
        if (tag == 101) {
            holder.img.setVisibility(View.GONE);

            // A null or empty status shows the default online-recharge text. Otherwise the status
            // must parse as an integer: 0 gives the failure text, 1 the success text, and any
            // other number the default.
            String rechargeStatus = rechargeList.get(position).status;
            if (TextUtils.isEmpty(rechargeStatus)) {
                holder.bidDesc.setText("在线充值");
            }
            else {
                holder.bidDesc.setText((Integer.valueOf(rechargeStatus) == 0) ? "充值失败" : (Integer.valueOf(rechargeStatus) == 1) ? "充值成功" : "在线充值");
            }
            holder.bidCount.setTextColor(mContext.getResources().getColor(R.color.font_orange_f7));
            holder.bidCount.setText(" + " + MethodTools.getDecimalDegital(rechargeList.get(position).money + "") + " 元");
            holder.bidTime.setText(MethodTools.dateTimeFromSeconds(rechargeList.get(position).addTime));

        }
        else if (tag == 100) {
            holder.img.setVisibility(View.GONE);

            int status = withDrawList.get(position).withdrawStatus;
            // Status 0 shows the failure text, 1 the success text, 2 the application text, and any
            // other value the default online-withdrawal text.
            holder.bidDesc.setText(status == 0 ? "提现失败" : ((status == 1 ? "提现成功" : ((status == 2 ? "申请提现" : "在线提现")))));
            holder.bidCount.setTextColor(mContext.getResources().getColor(R.color.font_orange_0C));
            // Withdrawals get a leading " - " and their own colour, while recharges get " + ";
            // both end with " 元".
            holder.bidCount.setText(" - " + MethodTools.getDecimalDegital(withDrawList.get(position).withdrawMoney + "") + " 元");
            holder.bidTime.setText(MethodTools.dateTimeFromSeconds(withDrawList.get(position).addTime));
        }
        else if (tag == 106) {
            holder.bidDesc.setText(transactionRecordList.get(position).typeValue);

            // lableType is a numeric string that starts at 1 and is shifted down by one to index
            // the StaticData arrays, so "1" selects entry 0. A value of 0, or one past the array
            // length, throws ArrayIndexOutOfBoundsException.
            holder.bidCount.setText(getSymbol(Integer.valueOf(transactionRecordList.get(position).lableType) - 1) + MethodTools.getDecimalDegital(transactionRecordList.get(position).affectMoney + "") + " 元");
            holder.bidTime.setText(MethodTools.dateTimeFromSeconds(transactionRecordList.get(position).addTime));
            // The img TextView acts as a badge here, taking its background and its text from the
            // entries at the same index.
            holder.img.setBackgroundResource(getImageDescId(Integer.valueOf(transactionRecordList.get(position).lableType) - 1));
            holder.img.setText(getDesc(Integer.valueOf(transactionRecordList.get(position).lableType) - 1));
        }

        // Set on every bind so a recycled row opens the record at its current position rather than
        // the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClickListener(position);
            }
        });
        return convertView;
    }

    /**
     * Gathers time, amount, counterpart name, type, info and status from the record at the
     * position into a ParamsBean. It puts that bean and the tag into the bundle and starts the
     * detail screen. Status stays empty for transaction records, and an unknown tag returns before
     * anything starts.
     */
    private void addClickListener(int position) {
        long time = 0;
        double money = 0.0;
        String targetUname = "";
        String typeValue = "";
        String info = "";
        String status = "";
        Intent i = new Intent(mContext, RechargeInfoDescActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt(StaticData.RECORDETAG, tag);
        if (tag == 101) {
            time = rechargeList.get(position).addTime;
            money = rechargeList.get(position).money;
            targetUname = rechargeList.get(position).dealUser;
            typeValue = rechargeList.get(position).payimg;
            info = rechargeList.get(position).way;
            status = rechargeList.get(position).status;
        }
        else if (tag == 100) {
            time = withDrawList.get(position).addTime;
            money = withDrawList.get(position).withdrawMoney;
            targetUname = withDrawList.get(position).dealUser;
            typeValue = withDrawList.get(position).loanno;
            info = withDrawList.get(position).dealInfo;
            // The integer status becomes text to fit ParamsBean; for example, 1 becomes "1".
            status = withDrawList.get(position).withdrawStatus + "";
        }
        else if (tag == 106) {
            time = transactionRecordList.get(position).addTime;
            money = transactionRecordList.get(position).affectMoney;
            targetUname = transactionRecordList.get(position).targetUname;
            typeValue = transactionRecordList.get(position).typeValue;
            info = transactionRecordList.get(position).info;
        }
        else {
            return;
        }
        ParamsBean paramsBean = new ParamsBean(time, tag, money, targetUname, info, typeValue);
        paramsBean.setStatus(status);
        DebugLogUtil.d("Hammer", paramsBean.toString());
        bundle.putSerializable(StaticData.ACTIVITYPRAMS_BEAN, paramsBean);
        i.putExtras(bundle);
        mContext.startActivity(i);
    }

    /**
     * Maps a zero-based transaction type to a drawable id; the index must lie within
     * StaticData.transactionTypeList.
     */
    private int getImageDescId(int type) {
        return StaticData.transactionTypeList[type];
    }

    private String getSymbol(int type) {
        return "";
    }

    /**
     * Uses the same zero-based index as getImageDescId, here into StaticData.transactionDescList.
     */
    private String getDesc(int type) {
        return StaticData.transactionDescList[type];
    }

    /**
     * Holds the four child views of the row layout, looked up once when the row is inflated.
     */
    public class ViewHolder {
        public TextView img, bidDesc, bidTime, bidCount;

        ViewHolder(View view) {
            img = (TextView) view.findViewById(R.id.tv_desc_img);
            bidDesc = (TextView) view.findViewById(R.id.tv_bid_desc);
            bidTime = (TextView) view.findViewById(R.id.tv_bid_time);
            bidCount = (TextView) view.findViewById(R.id.tv_trad_count);
        }

    }
}
