/*
 * Shows a repayment schedule in which each row pairs a principal line and an interest line for one
 * item of the list. getView inflates a row or reuses one through its holder. It then writes the
 * due date, principal, repayment time and interest of the item at that position. Dates arrive as
 * numeric strings and are parsed to long before MethodTools.date4 formats them.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.RepaymentPlanItemBean;
import com.mitavia.tools.MethodTools;

import java.util.List;

public class RepaymentPlanItemListAdapter extends BaseAdapter {
    /**
     * Public and held by reference, so outside changes to the list appear after the next
     * notifyDataSetChanged. It must not be null, because getCount reads its size.
     */
    public List<RepaymentPlanItemBean> list;
    private Context context;
    private int tag = 2;

    public RepaymentPlanItemListAdapter(Context context, List<RepaymentPlanItemBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RepaymentPlanItemView itemview;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.demoitem_layout, null);
            itemview = new RepaymentPlanItemView();

            itemview.principalDeadlineShow = (TextView) view.findViewById(R.id.principalDeadlineShow);
            itemview.principalTltleShow = (TextView) view.findViewById(R.id.principalTltleShow);
            itemview.principalNeedPayShow = (TextView) view.findViewById(R.id.principalNeedPayShow);
            itemview.principalRepaymentTimeShow = (TextView) view.findViewById(R.id.principalRepaymentTimeShow);

            itemview.interestTltleShow = (TextView) view.findViewById(R.id.interestTltleShow);
            itemview.interestNeedPayShow = (TextView) view.findViewById(R.id.interestNeedPayShow);

            itemview.titleTabRoe = (TableRow) view.findViewById(R.id.repaymentplanTitle_tableRow);
            view.setTag(itemview);
        }
        else {
            itemview = (RepaymentPlanItemView) view.getTag();
        }

        // Bind the row data on every call so recycled views show the current item
        itemview.principalDeadlineShow.setText(MethodTools.date4(Long.valueOf(list.get(i).getDeadline()).longValue()));
        // The principal and interest labels are fixed text. The capital and interest values are
        // set exactly as their getters return them, with no number formatting.
        itemview.principalTltleShow.setText("本金");
        itemview.principalNeedPayShow.setText(list.get(i).getCapital());
        // getRepayment_time must be non-null. Exactly "0" shows "--" instead of a date, and any
        // other value must parse as a long or Long.valueOf throws NumberFormatException.
        if (list.get(i).getRepayment_time().equals("0")) {
            itemview.principalRepaymentTimeShow.setText("--");
        }
        else {
            // A numeric repayment time is converted with date4 in the same way as the due date.
            itemview.principalRepaymentTimeShow.setText(MethodTools.date4(Long.valueOf(list.get(i).getRepayment_time()).longValue()));
        }

        itemview.interestTltleShow.setText("利息");
        itemview.interestNeedPayShow.setText(list.get(i).getInterest());
        return view;
    }

    /**
     * Caches the row's child views in its tag so rebinding a recycled row skips findViewById.
     */
    private class RepaymentPlanItemView {
        private TextView principalDeadlineShow;
        private TextView principalNeedPayShow;
        private TextView principalTltleShow;
        private TextView principalRepaymentTimeShow;
        private TextView interestTltleShow;
        private TextView interestNeedPayShow;
        private TableRow titleTabRoe;
    }
}
