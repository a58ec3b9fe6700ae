/*
 * Shows a caller-owned list of particulars entries as rows of user name, amount and time, each set
 * straight from the item's getters. Rows are recycled through a holder cached as the view's tag.
 * The adapter never changes the list, so a caller that changes it has to call notifyDataSetChanged
 * itself to refresh the rows.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.ParticularsListItem;

import java.util.List;

public class ParticularsListAdapter extends BaseAdapter {

	private Context context;
	private List<ParticularsListItem> list;
	
	public ParticularsListAdapter(Context context, List<ParticularsListItem> list) {
		super();
		this.context = context;
		this.list = list;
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
		MyRedEnverlopesItemView itemview;
		// A new row is inflated and its views are cached in a holder tag. A recycled row reuses
		// that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_praticularsliat_adapter_layout, null);
			itemview = new MyRedEnverlopesItemView();
			itemview.itemBg = (LinearLayout) convertView.findViewById(R.id.item_bg);
			itemview.userNameText = (TextView)convertView.findViewById(R.id.userName_textView);
			itemview.moneyText = (TextView)convertView.findViewById(R.id.mone_textView);

			itemview.dateText = (TextView) convertView.findViewById(R.id.date_textView);
			convertView.setTag(itemview);
		} else {
			itemview = (MyRedEnverlopesItemView)convertView.getTag();
		}

		// All three texts are set on every bind, so a recycled row never shows a stale name,
		// amount or time.
		itemview.userNameText.setText(list.get(position).getUserName());
		itemview.moneyText.setText(list.get(position).getMoney());

		itemview.dateText.setText(list.get(position).getTime());

		return convertView;
	}

	/**
	 * Private to this adapter. It shares its name with the red-envelope adapter's holder but is a
	 * separate inner class with its own fields.
	 */
	private class MyRedEnverlopesItemView {
		private LinearLayout itemBg;
		private TextView userNameText;
		private TextView moneyText;
		private TextView dateText;
	}
}
