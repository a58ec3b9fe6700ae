/*
 * Binds a list of canusehongbaoItem records to list rows that show the amount, two lines of
 * descriptive text, the expiry date and a checkbox, and keeps each row's checkbox in step with the
 * item's select flag. getView inflates a row or reuses one through the MyRedEnverlopesItemView
 * holder stored as the view's tag, fills it from canuserlist at that position, and then applies
 * the checked or unchecked style. Selection state lives in the items themselves, so configCheckMap
 * can change every item at once and rows show it the next time they are bound. The adapter stores
 * the caller's list reference in the public canuserlist field.
 */
package com.mitavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.canusehongbaoItem;
import com.mitavia.tools.MethodTools;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class canuserHongbaoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read by getCount and getView, so it must be non-null before the adapter is attached; the
	 * constructor taking an int does not assign it, so callers of that constructor must set this
	 * field themselves.
	 */
	public List<canusehongbaoItem> canuserlist;

	@SuppressWarnings("null")
	public canuserHongbaoListAdapter(Context context, int tag) {
		super();
		this.context = context;

	}

	@SuppressWarnings("null")
	public canuserHongbaoListAdapter(Context context,
			List<canusehongbaoItem> list) {
		super();
		this.context = context;
		this.canuserlist = list;
	}

	@Override
	public int getCount() {
		return canuserlist.size();
	}

	@Override
	public Object getItem(int position) {
		return canuserlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed ahead
		// of a row.
		return position;
	}

	/**
	 * Sets the select flag on every item, for example true to select all; nothing is redrawn here,
	 * so visible rows change only when getView runs for them again.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < canuserlist.size(); i++) {
			this.canuserlist.get(i).setSelect(bool);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MyRedEnverlopesItemView itemview;

		// A null convertView means no recycled row is available, so one is inflated without a
		// parent and its child views are looked up once; otherwise the holder saved in the tag is
		// reused, which avoids calling findViewById on every scroll.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_can_use_envelope_adapter_item, null);
			itemview = new MyRedEnverlopesItemView();
			itemview.itemRoot = (FrameLayout) convertView
					.findViewById(R.id.redenverlopes_root_layout);
			itemview.itemIcon = (ImageView) convertView
					.findViewById(R.id.redenverlopes_bgIcon);
			itemview.redEnvelopeTitle = (TextView) convertView
					.findViewById(R.id.redenverlopes_redenvelope_title);
			itemview.moneyText = (TextView) convertView
					.findViewById(R.id.redenverlopes_money_numberText);
			itemview.moneyIcon = (TextView) convertView
					.findViewById(R.id.redenverlopes_money_icon);
			itemview.userLowConditionText = (TextView) convertView
					.findViewById(R.id.redenverlopes_descriptionText);
			itemview.dateText = (TextView) convertView
					.findViewById(R.id.redenverlopes_dateText);
			itemview.staleCheckView=(ImageView) convertView.findViewById(R.id.iv_soon_stale_checked);
			itemview.mCheckBox = ( CheckBox ) convertView.findViewById(R.id.cb_CheckBox);
			convertView.setTag(itemview);
		} else {
			itemview = (MyRedEnverlopesItemView) convertView.getTag();
		}

		itemview.moneyText.setText(canuserlist.get(position).getAmount());
		// The uselowerStr text goes into the title view, while the item's title goes into the
		// condition view below it, prefixed with a bullet.
		String Description = canuserlist.get(position).uselowerStr;
		itemview.redEnvelopeTitle.setText(Description);
		itemview.userLowConditionText.setText("●"+canuserlist.get(position).getTitle());
		// getEndtime is formatted by MethodTools.dateTimeFromSeconds and shown after the
		// expiry-date label.
		itemview.dateText.setText("有效期至:"
				+ MethodTools.dateTimeFromSeconds(Long.valueOf(canuserlist
						.get(position).getEndtime())));
		
		// Only the exact string "1" shows the expiring-soon mark; any other value hides it, which
		// also clears a mark left over from a recycled row.
		if(canuserlist.get(position).isWillExpired.equals("1")){
			itemview.staleCheckView.setVisibility(View.VISIBLE);
		}else{
			itemview.staleCheckView.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, so a recycled row writes to the item now at this
		// position and not the earlier one; it is attached before setChecked, so that call also
		// fires it and writes the same value back to the item.
		itemview.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				canuserlist.get(position).setSelect(isChecked);
			}
		});
		itemview.mCheckBox.setChecked(canuserlist.get(position).isSelect());
		// 设置布局
		if (itemview.mCheckBox.isChecked()) {
			setCheckedStyle(itemview);
		} else {
			setUncheckedStyle(itemview);
		}
		return convertView;
	}

	/**
	 * The checked and unchecked styles differ only in the root and icon backgrounds; both keep the
	 * checkbox visible and use the same blue text colour.
	 */
	public void setCheckedStyle(final MyRedEnverlopesItemView itemview) {
		itemview.mCheckBox.setVisibility(View.VISIBLE);
		itemview.itemRoot.setBackgroundResource(R.drawable.hongbao_bg_new2);
		itemview.itemIcon.setBackgroundResource(R.drawable.hongbao_icon2);
		itemview.redEnvelopeTitle.setTextColor(context.getResources().getColor(
				R.color.font_blue));
		itemview.moneyText.setTextColor(context.getResources().getColor(
				R.color.font_blue));
		itemview.userLowConditionText.setTextColor(context.getResources()
				.getColor(R.color.font_blue));
		itemview.dateText.setTextColor(context.getResources().getColor(
				R.color.font_blue));
		itemview.moneyIcon.setTextColor(context.getResources().getColor(
				R.color.font_blue));
	}

	public void setUncheckedStyle(final MyRedEnverlopesItemView itemview) {
		itemview.mCheckBox.setVisibility(View.VISIBLE);
		itemview.itemRoot.setBackgroundResource(R.drawable.hongbao_bg_new);
		itemview.itemIcon.setBackgroundResource(R.drawable.hongbao_icon1);
		itemview.redEnvelopeTitle.setTextColor(context.getResources().getColor(
				R.color.font_blue));
		itemview.moneyText.setTextColor(context.getResources().getColor(
				R.color.font_blue));
		itemview.userLowConditionText.setTextColor(context.getResources()
				.getColor(R.color.font_blue));
		itemview.dateText.setTextColor(context.getResources().getColor(
				R.color.font_blue));
		itemview.moneyIcon.setTextColor(context.getResources().getColor(
				R.color.font_blue));
	}
	
	/**
	 * Hides the checkbox but keeps its space (INVISIBLE, not GONE) and greys every text view; the
	 * position argument is not read.
	 */
	public void setDisabledStyle(final MyRedEnverlopesItemView itemview,int position) {
		itemview.mCheckBox.setVisibility(View.INVISIBLE);
		itemview.itemRoot.setBackgroundResource(R.drawable.hongbao_bg1_new);
		itemview.itemIcon.setBackgroundResource(R.drawable.hongbao_icon1);
		itemview.redEnvelopeTitle.setTextColor(context.getResources().getColor(
				R.color.font_gray_86));
		itemview.moneyText.setTextColor(context.getResources().getColor(
				R.color.font_gray_86));
		itemview.userLowConditionText.setTextColor(context.getResources()
				.getColor(R.color.font_gray_86));
		itemview.dateText.setTextColor(context.getResources().getColor(
				R.color.font_gray_86));
		itemview.moneyIcon.setTextColor(context.getResources().getColor(
				R.color.font_gray_86));
	}

	/**
	 * Holds a row's child views, which are found once at inflation and kept as that row's tag.
	 */
	public static class MyRedEnverlopesItemView {
		private FrameLayout itemRoot;
		private ImageView itemIcon;
		private TextView redEnvelopeTitle;
		private TextView moneyText;
		private TextView moneyIcon;
		private TextView userLowConditionText;
		private TextView dateText;
		public CheckBox mCheckBox ;
		public boolean isChecked ;
		public boolean isSelect ; 
		private ImageView staleCheckView;
	}

}
