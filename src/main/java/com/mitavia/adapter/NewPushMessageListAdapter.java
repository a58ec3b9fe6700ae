/*
 * Lists push messages from a caller-owned list, showing each message's title, send time and body.
 * It also shows an indicator for messages whose status is 0. getItem returns the actual entry, and
 * getItemId returns its position. setData appends later pages into the same list and redraws.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.MessageItem;
import com.mitavia.tools.MethodTools;

import java.util.List;

public class NewPushMessageListAdapter extends BaseAdapter {

	private Context context;
	public List<MessageItem> msg;
	private LayoutInflater inflater;
	boolean isread = false;
	public NewPushMessageListAdapter(Context context, List<MessageItem> msg) {
		super();
		this.context = context;
		this.msg = msg;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return msg.size();
	}

	@Override
	public MessageItem getItem(int position) {
		return msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyPushMessagetemView itemview;
		// The holder is created and the views are looked up once per inflated row, then stored as
		// the row's tag for reuse.
		if (convertView == null) {
			itemview = new MyPushMessagetemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_pushmessage_adapter_layout, null);
			itemview.rootLayout = (FrameLayout) convertView.findViewById(R.id.message_rootLayout);
			itemview.titleText = (TextView) convertView.findViewById(R.id.pushmessage_titleText);
			itemview.dateText = (TextView) convertView.findViewById(R.id.pushmessage_dateText);
			itemview.contentText = (TextView) convertView.findViewById(R.id.pushmessage_contentText);
			itemview.pushmessageType = (TextView) convertView.findViewById(R.id.pushmessageType);
			itemview.delete=(TextView)convertView.findViewById(R.id.delete);
			convertView.setTag(itemview);
		} else {
			itemview = (MyPushMessagetemView) convertView.getTag();
		}
		itemview.titleText.setText(msg.get(position).getTitle());
		// The send time must be a whole-number string. Otherwise Long.valueOf throws
		// NumberFormatException.
		itemview.dateText.setText(MethodTools.dateTimeFromSeconds(Long.valueOf(msg.get(position).getSendTime())));

		itemview.contentText.setText(msg.get(position).getMsg());
		// Status "0" shows the indicator, and any other integer hides it with INVISIBLE, which
		// still reserves its layout space. Both branches set the visibility, so a recycled row
		// never keeps the previous state.
		if(Integer.valueOf(msg.get(position).getStatus())==0){
			itemview.pushmessageType.setVisibility(View.VISIBLE);
		}else{
			itemview.pushmessageType.setVisibility(View.INVISIBLE);
		}


		return convertView;
	}

	/**
	 * The parameter shadows the field: this.msg is the adapter's list and msg is the incoming
	 * page. A null page only redraws.
	 */
	public void setData(List<MessageItem> msg, boolean isNextPage) {
		if (msg != null) {
			// always appends; isNextPage is not consulted
			if (true) {
				this.msg.addAll(msg);
			} else {
				this.msg = msg;
			}
		}
		notifyDataSetChanged();
	}

	class MyPushMessagetemView {
		private FrameLayout rootLayout;
		private TextView titleText;
		private TextView dateText;
		private TextView contentText;
		private TextView pushmessageType;
		private TextView delete;

		public TextView getPushmessageType() {
			return pushmessageType;
		}

		public void setPushmessageType(TextView pushmessageType) {
			this.pushmessageType = pushmessageType;
		}
	}
}
