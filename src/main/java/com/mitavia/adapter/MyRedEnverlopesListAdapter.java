/*
 * Shows a caller-owned list of red-envelope items in rows whose look is chosen by the tag given to
 * the constructor. Tag 0 sets one background and icon, shows a use button and toggles an
 * expiring-soon marker. Tag 1 and every other tag share a second background and icon with grey
 * text. After the switch, every tag fills the amount, title and description and hides the
 * checkbox. setData appends later pages into the same list before redrawing.
 */
package com.mitavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.model.hongBaoItem;
import com.mitavia.tools.MethodTools;

import java.util.List;

public class MyRedEnverlopesListAdapter extends BaseAdapter {

	private Context context;
	public List<hongBaoItem> list;
	/**
	 * Fixed for the adapter's lifetime. Only 0 has its own branch, and every other value is drawn
	 * the same way as 1.
	 */
	private int tagTag;

	public MyRedEnverlopesListAdapter(Context context, List<hongBaoItem> list, int tag) {
		super();
		this.context = context;
		this.list = list;
		this.tagTag = tag;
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
		// Inflates and looks up the views only for a new row, then caches them as the row's tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_myredenverlopes_adapter_item, null);
			itemview = new MyRedEnverlopesItemView();
			itemview.mRootLayout = (LinearLayout) convertView.findViewById(R.id.rl_redenverlopes_root_layout);
			itemview.moneyText = (TextView) convertView.findViewById(R.id.redenverlopes_money_numberText);
			itemview.titleText = (TextView) convertView.findViewById(R.id.redenverlopes_descriptionText);
			itemview.dateText = (TextView) convertView.findViewById(R.id.redenverlopes_dateText);
			itemview.messageTitle = (TextView) convertView.findViewById(R.id.redenverlopes_messageTitle);
			itemview.bgIcon = (ImageView) convertView.findViewById(R.id.redenverlopes_bgIcon);
			itemview.moneyicon = (TextView) convertView.findViewById(R.id.redenverlopes_money_icon);
			itemview.lineview = convertView.findViewById(R.id.redenverlopes_lineview);
			itemview.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_CheckBox);
			itemview.mImmediateUse = (Button) convertView.findViewById(R.id.bt_myredvelope_use);
			itemview.soonStaleChecked = (ImageView) convertView.findViewById(R.id.iv_soon_stale_checked);
			convertView.setTag(itemview);
		} else {
			itemview = (MyRedEnverlopesItemView) convertView.getTag();
		}
		// The switch reads the constructor tag, not the item, so every row in one adapter takes
		// the same branch.
		switch (tagTag) {
			case 0:
				itemview.mRootLayout.setBackgroundResource(R.drawable.hongbao_bg_new);
				itemview.bgIcon.setBackgroundResource(R.drawable.hongbao_icon);
				// Long.valueOf throws NumberFormatException if the end time is not a whole-number
				// string.
				itemview.dateText.setText("有效期至:" 
											+ MethodTools.dateTimeFromSeconds(Long.valueOf(list.get(position).getEndtime())));
				itemview.mImmediateUse.setVisibility(View.VISIBLE);
				itemview.mImmediateUse.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Resets the static ContentActivity.selectid before launching that screen
						// with posTag 1. The cast to Activity means the adapter must be built with
						// an Activity context, or the click throws ClassCastException when it
						// closes the current screen.
						ContentActivity.selectid = 0;
						Intent intent = new Intent(context, ContentActivity.class);
						intent.putExtra("posTag", 1);
						context.startActivity(intent);
						((Activity) context).finish();
					}
				});
				// Only the exact string "1" shows the marker. The else branch hides it again on a
				// recycled row. A null isWillExpired throws NullPointerException here.
				if (list.get(position).isWillExpired.equals("1")) {
					itemview.soonStaleChecked.setVisibility(View.VISIBLE);
				} else {
					itemview.soonStaleChecked.setVisibility(View.GONE);
				}
				break;
			case 1:
				itemview.mRootLayout.setBackgroundResource(R.drawable.hongbao_bg1_new);
				itemview.bgIcon.setBackgroundResource(R.drawable.hongbao_icon1);
				itemview.dateText.setText("有效期至:" 
						+ MethodTools.dateTimeFromSeconds(Long.valueOf(list.get(position).getEndtime())));
				// Color.rgb(180, 180, 180) is a mid grey, applied to all five text views in this
				// branch.
				itemview.moneyText.setTextColor(Color.rgb(180, 180, 180));
				itemview.titleText.setTextColor(Color.rgb(180, 180, 180));
				itemview.dateText.setTextColor(Color.rgb(180, 180, 180));
				itemview.messageTitle.setTextColor(Color.rgb(180, 180, 180));
				itemview.moneyicon.setTextColor(Color.rgb(180, 180, 180));
				break;
			default:
				itemview.mRootLayout.setBackgroundResource(R.drawable.hongbao_bg1_new);
				itemview.bgIcon.setBackgroundResource(R.drawable.hongbao_icon1);
				itemview.dateText.setText("有效期至:" 
						+ MethodTools.dateTimeFromSeconds(Long.valueOf(list.get(position).getEndtime())));
				itemview.moneyText.setTextColor(Color.rgb(180, 180, 180));
				itemview.titleText.setTextColor(Color.rgb(180, 180, 180));
				itemview.dateText.setTextColor(Color.rgb(180, 180, 180));
				itemview.messageTitle.setTextColor(Color.rgb(180, 180, 180));
				itemview.moneyicon.setTextColor(Color.rgb(180, 180, 180));
				break;
		}

		// Commas in the description become line breaks, so "a,b" displays on two lines. A null
		// description throws NullPointerException at replace.
		itemview.moneyText.setText(list.get(position).getAmount());
		String Description=list.get(position).getDescription();
		itemview.titleText.setText("●"+list.get(position).getTitle());
		itemview.messageTitle.setText(Description.replace(",", "\n"));
		itemview.mCheckBox.setVisibility(View.INVISIBLE);
		return convertView;
	}

	/**
	 * A null page keeps the current list and still redraws. The public list field is the caller's
	 * object, so appended items show through both references.
	 */
	public void setData(List<hongBaoItem> proList, boolean isNextPage) {
		if (proList != null) {
			// always appends; isNextPage is not consulted
			if (true) {
				list.addAll(proList);
			} else {
				list = proList;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holder cached as each row's tag. Only the fields looked up in getView are ever set.
	 */
	private class MyRedEnverlopesItemView {
		private FrameLayout rootLayout;
		private LinearLayout mRootLayout;
		private TextView moneyText;
		private TextView titleText;
		private TextView usetimeText;
		private TextView dateText;
		private ImageView bgIcon;
		private TextView unitText;
		private TextView moneyicon;
		private TextView messageTitle;
		private View lineview;
		private CheckBox mCheckBox;
		private Button mImmediateUse;
		private ImageView soonStaleChecked;
	}
}
