/*
 * Lists system messages, each with a title, formatted add time, content and an unread marker. The
 * marker is shown when a message's status is 0. It is hidden again when the message's id appears
 * in readId, a '#'-separated string split into the id array on each getView call. The constructor
 * keeps the caller's list object as msg, so getCount needs it non-null and setData's appends also
 * grow that list.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.SyatemMessageItem;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

import java.util.List;

public class SystemMessageListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<SyatemMessageItem> msg;
	private String readId;
	private String id[];

	public SystemMessageListAdapter(Context context, List<SyatemMessageItem> msg, String readId) {
		this.context = context;
		this.msg = msg;
		this.inflater = LayoutInflater.from(context);
		this.readId = readId;
	}

	@Override
	public int getCount() {
		return msg.size();
	}

	@Override
	public SyatemMessageItem getItem(int position) {
		return this.msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	boolean isread = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyPushMessagetemView itemview;
		// For example readId "12#15" becomes {"12", "15"}; if readId is empty, id keeps its
		// earlier value, which is null before any split.
		if(!TextUtils.isEmpty(readId)){
			id = readId.split("#");
			DebugLogUtil.d("xxm", readId);
		}else{
			DebugLogUtil.d("xxm", "此处省略了数据~~~~~~~");
		}
		
		if (convertView == null) {
			itemview = new MyPushMessagetemView();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.view_pushmessage_adapter_layout, null);
			itemview.rootLayout = ((FrameLayout) convertView
					.findViewById(R.id.message_rootLayout));
			itemview.titleText = ((TextView) convertView
					.findViewById(R.id.pushmessage_titleText));
			itemview.dateText = ((TextView) convertView
					.findViewById(R.id.pushmessage_dateText));
			itemview.contentText = ((TextView) convertView
					.findViewById(R.id.pushmessage_contentText));
			itemview.pushmessageType = ((TextView) convertView
					.findViewById(R.id.pushmessageType));
			itemview.delete = (TextView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(itemview);
		} else {
			itemview = (MyPushMessagetemView) convertView.getTag();
		}

		itemview.titleText.setText(msg.get(position).getMsgTitle());
		// getAddTime must hold a whole number of seconds; Long.valueOf throws
		// NumberFormatException on other text.
		itemview.dateText.setText(MethodTools.dateTimeFromSeconds(Long.valueOf(msg.get(position).getAddTime())));
		itemview.contentText.setText(msg.get(position).getMsgContent());
		// This sets the marker from the message status first; an id in the read list also hides it.
		if (Integer.valueOf(this.msg.get(position).getMsgStatus()) == 0)
			itemview.pushmessageType.setVisibility(View.VISIBLE);
		else
			itemview.pushmessageType.setVisibility(View.INVISIBLE);
		
		// 已读id列表中包含该消息时隐藏未读标识
		if (id !=null && !id.equals("")){
			// Read ids override the status: a message with status 0 whose id is listed in readId
			// still has its marker hidden.
			if (MethodTools.isHave(id,msg.get(position).getId())){
				DebugLogUtil.d("xxm", "包含了");
				itemview.pushmessageType.setVisibility(View.INVISIBLE);
			}else{
				DebugLogUtil.d("xxm", "不包含");
			}
		}
		
		return convertView;
	}

	class MyPushMessagetemView {
		private FrameLayout rootLayout;
		private TextView titleText;
		private TextView dateText;
		private TextView contentText;
		private TextView pushmessageType;
		private TextView delete;

		public TextView getPushmessageType() {
			return this.pushmessageType;
		}

		public void setPushmessageType(TextView pushmessageType) {
			this.pushmessageType = pushmessageType;
		}
	}
	
	public void setData(List<SyatemMessageItem> msg,boolean isNextPage){
		if (msg!=null){
			if (true){
				// New messages are appended after the current ones, and notifyDataSetChanged below
				// redraws the list even when msg is null.
				this.msg.addAll(msg);
			}else{
				this.msg = msg;
			}
		}
		notifyDataSetChanged();
	}
}
