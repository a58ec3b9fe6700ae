/*
 * Lists a user's donation records as rows of the shared item_benifit_list layout, with the
 * progress and count views hidden. Each row shows the charity name, the amount donated and the
 * donation time, and loads its image through a lazily fetched ImageFactroy. A click opens
 * WebViewCharityActivity with the record's link, remaining amount and charity id. The rows start
 * from the page in the given CharityPageMsg; refreshData replaces them and addOrUpdateData appends
 * to them.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mitavia.LruCachImage.ImageFactroy;
import com.mitavia.R;
import com.mitavia.activity.WebViewCharityActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.ChrityRecordeBean.CharityPageMsg;
import com.mitavia.model.ChrityRecordeBean.DonationBean;
import com.mitavia.tools.BitmapCache;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;
import com.mitavia.view.MySeekBar;
import com.mitavia.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CharityRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DonationBean> list;
	private ImageFactroy factroy;
	private CharityPageMsg msg;

	/**
	 * Seeds the rows from msg.page.list when both msg and its page are present; otherwise the list
	 * starts empty.
	 */
	public CharityRecordListAdapter(Context ctx, CharityPageMsg msg) {
		this.mContext = ctx;
		this.msg = msg;
		list = new ArrayList<DonationBean>();
		if (this.msg != null && this.msg.page != null) {
			list.addAll(this.msg.page.list);
		}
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
	 * Replaces every row with the given donations, creating the list first if it is absent; a null
	 * argument makes addAll throw.
	 */
	public void refreshData(List<DonationBean> list) {
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
		} else {
			this.list = new ArrayList<DonationBean>();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the next page with no check for duplicates.
	 */
	public void addOrUpdateData(List<DonationBean> list) {
		if (this.list != null) {
			this.list.addAll(list);
		} else {
			this.list = new ArrayList<DonationBean>();
			this.list.addAll(list);
		}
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
		}
		DonationBean donationBean = list.get(position);
		// An empty or null borrowName falls back to a fixed platform label.
		holder.titleDesc
				.setText(TextUtils.isEmpty(donationBean.borrowName) ? "示例平台-公益标"
						: donationBean.borrowName);
		holder.contextDesc.setText("已捐金额: "
				+ Math.round(donationBean.investMoney) + "元");
		// The percentage text view is reused for the donation time, so it is turned gray on every
		// bind.
		holder.proData.setTextColor(mContext.getResources().getColor(
				R.color.font_gray));
		// All spaces are removed from the formatted time, so its date and time parts run together.
		holder.proData.setText("捐赠时间: "
				+ MethodTools.date(donationBean.addTime).replace(" ", ""));
		if (factroy == null) {
			factroy = ImageFactroy.getInstance(mContext);
		}
		factroy.getBitmap(donationBean.titleImage, holder.img,
				R.drawable.ic_defualt_charity);
		// A fresh listener on each bind keeps a recycled row pointing at its current position.
		onItemClicked(convertView, position);
		return convertView;
	}

	private void setImage(ImageView iv, String url) {
		// An empty url is replaced by a fixed fallback image address; a new Volley queue and
		// loader then fetch the image at most 200 by 150, with the default drawable shown while
		// loading and on error.
		if (TextUtils.isEmpty(url)) {
			url = "http://images.example/1.png";
		}
		DebugLogUtil.d("Hammer", "[[[[[[[[[[[[" + url);
		RequestQueue mQueue = Volley
				.newRequestQueue(mContext);
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,
				R.drawable.ic_defualt_charity, R.drawable.ic_defualt_charity);
		imageLoader.get(url, listener, 200, 150);
	}

	public class ViewHolder {
		public RoundImageView img;
		public TextView titleDesc;
		public TextView contextDesc;
		public TextView needCount;
		public TextView inverCount;
		public MySeekBar seekBar;
		public TextView proData;

		ViewHolder(View view) {
			img = (RoundImageView) view.findViewById(R.id.riv_img);
			titleDesc = (TextView) view.findViewById(R.id.tv_title_desc);
			contextDesc = (TextView) view.findViewById(R.id.tv_context_time);
			needCount = (TextView) view.findViewById(R.id.tv_need_count);
			inverCount = (TextView) view.findViewById(R.id.tv_invers_count);
			seekBar = (MySeekBar) view.findViewById(R.id.progresss);
			proData = (TextView) view.findViewById(R.id.tv_proData);
			// The progress and count views are hidden once, when the holder is created; nothing in
			// this adapter shows them again, so recycled rows keep them hidden.
			seekBar.setVisibility(View.GONE);
			inverCount.setVisibility(View.GONE);
			needCount.setVisibility(View.GONE);
		}
	}

	private void onItemClicked(View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DonationBean entity = list.get(position);
				DebugLogUtil.d("Hammer", "打开一个Url:" + entity.href);
				Intent intent = new Intent(mContext,
						WebViewCharityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(StaticData.WEBHELPURLTAG,
						112);
				bundle.putString(StaticData.ACTIVITY_PARMS_URL, // 获取活动URL
						entity.href);
				// Sends the record's remaining amount, rounded to a whole number, and passes
				// charityId as BORROWUID, whereas the charity list adapter sends target minus
				// invested and id.
				bundle.putLong("AVL_DONATION_NUM", // 可用爱心金额
						Math.round(entity.remainMoney));
				bundle.putString("CHARITY_TITLE", entity.borrowName);
				bundle.putString("CHARITY_IMG_DESC", entity.titleImage);
				bundle.putInt("BORROWUID", entity.charityId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

}
