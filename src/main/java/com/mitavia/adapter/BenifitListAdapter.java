/*
 * Binds a copy of a CharityList list to item_benifit_list rows that show name, summary, funding
 * percentage on a seek bar and as text, donation count, rounded target and a badge when fully
 * funded. getView fills a cached ViewHolder, loads the title image through a lazily fetched
 * ImageFactroy and sets a click listener that opens WebViewCharityActivity with the entry's link
 * and amounts in a Bundle. refreshData replaces the rows, addOrupdateData appends to them, and
 * both redraw.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mitavia.LruCachImage.ImageFactroy;
import com.mitavia.R;
import com.mitavia.activity.WebViewCharityActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.CharityListFormBean.CharityListMsgBean.CharityList;
import com.mitavia.tools.BitmapCache;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.view.MySeekBar;
import com.mitavia.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BenifitListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CharityList> list;
	private ImageFactroy factroy;

	/**
	 * Copies the entries into a private ArrayList, so later changes to the caller's list do not
	 * alter the rows; a null list makes addAll throw.
	 */
	public BenifitListAdapter(Context ctx, List<CharityList> list) {
		this.mContext = ctx;
		this.list = new ArrayList<CharityList>();
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	 * Clears and refills the list made in the constructor rather than swapping in the caller's
	 * list; a null argument makes addAll throw.
	 */
	public void refreshData(List<CharityList> list) {
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends with no check for entries already present, so the same page passed twice shows its
	 * rows twice.
	 */
	public void addOrupdateData(List<CharityList> list) {
		if (this.list == null) {
			this.list = new ArrayList<CharityList>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_benifit_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still show the badge from an earlier fully funded entry, so it is
			// hidden here and shown again only when investPercent is exactly 1.
			holder.iv_full.setVisibility(View.GONE);
		}
		CharityList entity = list.get(position);
		holder.titleDesc.setText(entity.borrowName);
		holder.contextDesc.setText(entity.summary);
		// 进度条
		int progress = getPercent(entity.investPercent);
		holder.seekBar.setProgress(progress);
		holder.proData.setText(progress + "%");
		holder.inverCount.setText(Html.fromHtml("共"
				+ "<font color='#FB7422'>" + entity.investCount + "</font>"
				+ "份爱心"));
		holder.needCount.setText(Html.fromHtml("目标"
				+ "<font color='#FB7422'>" + Math.round(entity.borrowMoney)
				+ "</font>" + "元"));
		if (entity.investPercent == 1) {
			holder.iv_full.setVisibility(View.VISIBLE);
		}
		// Fetched on the first bound row and reused for every later row.
		if (factroy == null) {
			factroy = ImageFactroy.getInstance(mContext);
		}
		factroy.getBitmap(entity.titleImage, holder.img,
				R.drawable.ic_defualt_charity);
		// A new listener is set on every bind, so a recycled row opens the entry at its current
		// position.
		onItemClicked(convertView, position);
		return convertView;
	}

	// 将比例转换为整数百分比，未满时保持在 1 到 99 之间
	private int getPercent(float f) {
		float percent = f * 100;
		int re;
		if (percent == 0) {
			re = 0;
		} else if (percent < 1) {
			re = 1;
		} else if (percent < 99) {
			re = Math.round(percent);
			DebugLogUtil.d("Hammer", re + "============");
		} else if (percent < 100) {
			re = 99;
		} else {
			re = 100;
		}
		return re;
	}

	public class ViewHolder {
		public RoundImageView img;
		public TextView titleDesc;
		public TextView contextDesc;
		public TextView needCount;
		public TextView inverCount;
		public MySeekBar seekBar;
		public TextView proData;
		public ImageView iv_full;

		ViewHolder(View view) {
			img = (RoundImageView) view.findViewById(R.id.riv_img);
			titleDesc = (TextView) view.findViewById(R.id.tv_title_desc);
			contextDesc = (TextView) view.findViewById(R.id.tv_context_time);
			needCount = (TextView) view.findViewById(R.id.tv_need_count);
			inverCount = (TextView) view.findViewById(R.id.tv_invers_count);
			seekBar = (MySeekBar) view.findViewById(R.id.progresss);
			proData = (TextView) view.findViewById(R.id.tv_proData);
			iv_full = (ImageView) view.findViewById(R.id.iv_full);
			// A maximum of 100 lets the getPercent result be used directly as progress.
			seekBar.setMax(100);
		}
	}

	private void onItemClicked(View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharityList entity = list.get(position);
				DebugLogUtil.d("Hammer", "打开一个Url:" + entity.href);
				Intent intent = new Intent(mContext, WebViewCharityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(StaticData.WEBHELPURLTAG,
						112);
				bundle.putString(StaticData.ACTIVITY_PARMS_URL, // 获取活动URL
						entity.href);
				bundle.putLong("AVL_DONATION_NUM", // 可用爱心金额
						Math.round(entity.borrowMoney - entity.hasInvested));
				bundle.putString("CHARITY_TITLE", entity.borrowName);
				bundle.putString("CHARITY_IMG_DESC", entity.titleImage);
				bundle.putInt("BORROWUID", entity.id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new Volley queue and loader on each call and requests the image at most 200 by 150,
	 * showing the default charity drawable while loading and on error.
	 */
	private void setImage(ImageView iv, String url) {
		DebugLogUtil.d("Hammer", "[[[[[[[[[[[[" + url);
		RequestQueue mQueue = Volley
				.newRequestQueue(mContext);
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,
				R.drawable.ic_defualt_charity, R.drawable.ic_defualt_charity);
		imageLoader.get(url, listener, 200, 150);
	}
}
