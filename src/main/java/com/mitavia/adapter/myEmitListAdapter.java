/*
 * Shows EmitItem records as rows, each giving how many envelopes have been opened out of the
 * total, a borrow name, begin and end times, and a button whose label and background depend on the
 * bonus state. getView reuses rows through a holder kept in the view tag. The button's click
 * handler reads the state again when tapped, and for state 0 it passes the item's share data to
 * Util to open sharing. setData appends another page to the shared list and refreshes the view.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.CharityShare;
import com.mitavia.model.EmitItem;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.Util;
import com.mitavia.zmAPI.DataInterface;

import java.util.List;

public class myEmitListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Public and appended to by setData, so it must be a mutable list, and it must not be null
	 * because getCount reads it.
	 */
	public List<EmitItem> list;
	
	public myEmitListAdapter(Context context,
			List<EmitItem> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyRedEnverlopesItemView itemview;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myemiyfragment_adapter_layout, null);
			itemview = new MyRedEnverlopesItemView();
			itemview.numberText = (TextView) convertView.findViewById(R.id.emit_numberTextShow);
			itemview.emitBorrowNameText = (TextView) convertView.findViewById(R.id.emit_borrowNameTextShow);
			itemview.emitBegingTimeShow = (TextView) convertView.findViewById(R.id.emit_begingTimeShow);
			itemview.emitEndTimeShow = (TextView) convertView.findViewById(R.id.emit_endTimeShow);
			itemview.emitSendButton = (Button) convertView.findViewById(R.id.emit_sendButton);
			convertView.setTag(itemview);
		} else {
			itemview = (MyRedEnverlopesItemView) convertView.getTag();
		}

			int bonusNum = Integer.valueOf(list.get(position).getBonusNum());
			int getedAccount = Integer.valueOf(list.get(position).getGetedAccount());
			// Remaining count is the total minus the number opened; for example, 10 and 4 give the
			// text "4 opened, 6 left", while 5 and 5 give 0 and select the all-opened message.
			int residueNum = bonusNum - getedAccount;
			if (residueNum == 0) {
				itemview.numberText.setText(new StringBuilder().append(list.get(position).getGetedAccount()).append("个红包已被全部拆开").toString());
			}else {
				itemview.numberText.setText(new StringBuilder().append(list.get(position).getGetedAccount()).append("个已被拆开，还剩").append(residueNum).append("个").toString());
			}
			itemview.emitBorrowNameText.setText( list.get(position).getBorrowName());
			itemview.emitBegingTimeShow.setText(MethodTools.dateTimeFromSeconds(Long.valueOf(list.get(position).getBegintime())));
			itemview.emitEndTimeShow.setText(MethodTools.dateTimeFromSeconds(Long.valueOf(list.get(position).getEndtime())));
			// State 0 shows the send label on the blue-style background, and states 1 and 2 use
			// the grey-style background with the sold-out or expired label; any other state leaves
			// the button's text and background as they were on the reused row.
			if (list.get(position).getBonusState()==0) {
				itemview.emitSendButton.setText("发红包");
				itemview.emitSendButton.setBackgroundResource(R.drawable.myemitbutton_b);
			}else if (list.get(position).getBonusState()==1) {
				itemview.emitSendButton.setText("已抢光");
				itemview.emitSendButton.setBackgroundResource(R.drawable.myemitbutton_g);
			}else if (list.get(position).getBonusState()==2) {
				itemview.emitSendButton.setText("已过期");
				itemview.emitSendButton.setBackgroundResource(R.drawable.myemitbutton_g);
			}
			
			// The state is read again at click time rather than captured at bind time, and only
			// state 0 starts sharing; every other state ignores the tap.
			itemview.emitSendButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (list.get(position).getBonusState()) {
					case 0:
						//执行分享功能
						doShare(position);
						break;
					default:
						break;
					}
				}
			});
		return convertView;
	}
	
	
	/**
	 * Appends proList to the current list whatever isNextPage is; a null proList adds nothing, but
	 * the view is still refreshed.
	 */
	public void setData(List<EmitItem> proList, boolean isNextPage) {
		if (proList != null) {
			if (true) {
				list.addAll(proList);
			} else {
				list = proList;
			}
		}
		this.notifyDataSetChanged();
	}
	
	private void doShare(int position) {
		CharityShare shareData = list.get(position).parseShareBean();
		// parseShareBean supplies the share payload, and only a non-null result with code 0 goes
		// ahead; the payload is stored in Util's static fields before showShare opens sharing with
		// the item's title, description and URL, and any other result shows a failure toast.
		if (shareData != null && shareData.code == 0) {
			Util.is_shared_Fuck = true; // 视为分享了
			Util.shareData = shareData;
			Util.showShare(context, false, null, list.get(position).getSendTitle(), DataInterface.AHARE_FOR_WEB, list.get(position).getSendDesc(), list.get(position).getSendUrl());
		} else {
			MyDialog.showToast(context, "获取分享数据失败");
		}
	}
	
	private class MyRedEnverlopesItemView {
		private TextView numberText; //拆开的个数
		private TextView emitBorrowNameText; //标的名称
		private TextView emitBegingTimeShow; //开始时间
		private TextView emitEndTimeShow; //结束时间
		private Button emitSendButton; //发红包按钮
	}

}
