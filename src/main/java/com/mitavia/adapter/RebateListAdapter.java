/*
 * Shows a list of rebate records, each row with a user name, amount, time and status text. The
 * constructor copies the given items into the adapter's own list. refreshData replaces that copy
 * and addOrUpdateData appends to it, and both notify the view. getView binds the item at a
 * position and shows dashes for amount and time when the record meets the isRealData condition.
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
import com.mitavia.model.RebateRecordBean;
import com.mitavia.tools.MethodTools;

import java.util.ArrayList;
import java.util.List;

public class RebateListAdapter extends BaseAdapter {
    private Context mContext;

    private List<RebateRecordBean.RebateListItem> m_list;

    /**
     * Copies the items, so later changes to the caller's list do not reach the adapter; a null
     * list makes addAll throw NullPointerException.
     */
    public RebateListAdapter(Context ctx, List<RebateRecordBean.RebateListItem> list) {
        this.mContext = ctx;
        m_list = new ArrayList<>();
        m_list.addAll(list);
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears and then refills, so the view shows exactly the new list. addOrUpdateData instead
     * keeps the existing rows and appends after them.
     */
    public void refreshData(List<RebateRecordBean.RebateListItem> list) {
        if (m_list != null) {
            m_list.clear();
            m_list.addAll(list);
        } else {
            m_list = new ArrayList<>();
            m_list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addOrUpdateData(List<RebateRecordBean.RebateListItem> list) {
        if (m_list != null) {
            m_list.addAll(list);
        } else {
            m_list = new ArrayList<>();
            m_list.addAll(list);
        }

        notifyDataSetChanged();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rebate_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RebateRecordBean.RebateListItem item = m_list.get(position);
        // Prefers the login name and falls back to the user name only when the login name is null
        // or empty.
        holder.tv_user_name.setText(TextUtils.isEmpty(item.rebateLoginName) ? item.rebateUserName : item.rebateLoginName);

        // True when actionType is -1 or the amount is negative. For example, an amount of -1.0
        // shows "  ----" for both amount and time instead of formatting them.
        boolean isRealData = item.actionType == -1 || item.rebateAmount < 0.0f;

        holder.tv_rebate_count.setText(isRealData ? "  ----" : MethodTools.getDecimalDegital(item.rebateAmount + ""));
        // All spaces are removed from the text returned by MethodTools.date before it is
        // displayed.
        holder.tv_rebate_time.setText(isRealData ? "  ----" : MethodTools.date(item.rebateTime).replace(" ", ""));
        holder.tv_rebate_stat.setText(item.getCurRebateStatus());

        return convertView;
    }


    public class ViewHolder {
        public TextView  tv_user_name, tv_rebate_time, tv_rebate_count, tv_rebate_stat;

        ViewHolder(View view) {
            tv_user_name  = (TextView)view.findViewById(R.id.tv_user_name);
            tv_rebate_count  = (TextView)view.findViewById(R.id.tv_rebate_count);
            tv_rebate_time = (TextView)view.findViewById(R.id.tv_rebate_time);
            tv_rebate_stat = (TextView)view.findViewById(R.id.tv_rebate_stat);

        }

    }
}
