/*
 * Binds a list of loan project models to list rows, filling in rate, amount, duration, progress,
 * badges and a bid button whose label and colours depend on project status. Server times come in
 * as seconds and are turned into milliseconds. The adapter records SystemClock.elapsedRealtime
 * when the data arrives (cur_elaps) and adds the time elapsed since then to the server's current
 * time. Both the countdown display and the bid-button decision use this advancing server clock, so
 * the phone's wall clock plays no part. A tap on the bid button of an open project leads to login,
 * a reservation POST, the payment-account prompt or the bid screen; a tap on the row opens the
 * details screen.
 */
package com.mitavia.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.activity.DidActivity;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.OpenThirdpartyActivity;
import com.mitavia.activity.newProjectParticularsActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ProModel;
import com.mitavia.model.RandomBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.RoundProgressBar;
import com.mitavia.view.TimeClockView;
import com.mitavia.view.TimerTextView;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The list is owned by the adapter, and the time fields below are shared scratch state that
 * getView and the click handlers overwrite on every use.
 */
public class HoemListAdapter extends BaseAdapter {
	public Context context;
	// 设置数组，存放数据
	public List<ProModel> proList;
	private Intent toLoginActivityIntent;
	/**
	 * Bundle key under which toParticulars stores the project id; the other key strings are not
	 * read in this class.
	 */
	private String idkey = "idkey";
	private String progressKey = "progressKey";
	private String borrowName = "borrowName";
	private String borrowStatus = "borrowStatus";
	/**
	 * Re-read from preferences before each login check; an empty string means the user is not
	 * logged in.
	 */
	private String userCookie = "";
	private boolean isAddLine = false;
	private Intent toParticularsIntent;
	private Intent toDidActivityIntent;
	private ZhimaApplication app;
	private int itemId;
	private boolean isHomeList;
	private Bundle bundle;
	private Intent toOpeIntent;
	/**
	 * Start-of-bidding time in milliseconds for whichever item was bound or clicked last; zero or
	 * less means no scheduled start.
	 */
	private long validTime;
	private long currentTime;
	private String userName;
	private String userId;
	/**
	 * elapsedRealtime baseline taken when the current server times were stored; setData resets it
	 * after shifting those times forward.
	 */
	private long cur_elaps;
	private long elapsedRealtime_cur;
	/**
	 * Request parameters for the reservation POST: the base map from StaticData plus borrowId.
	 */
	private LinkedHashMap<String, String> borrwMessage = null;
	/**
	 * Whether a payment account is bound; read from preferences with true as the default when the
	 * key is missing.
	 */
	private boolean isBind;
	private Handler handler = new Handler();
	private UiRunnable myRunnable;
	boolean isFirst = true;

	// 重写adapter,在构造函数中，接收传进来的参数
	public HoemListAdapter(Context context, List<ProModel> proList,
			ZhimaApplication app, boolean isHomeList) {
		// On a new instance this.proList is still null, so the first branch runs and the caller's
		// items are copied into a fresh list; the caller's list must not be null, or addAll
		// throws.
		super();
		this.context = context;
		if (this.proList == null) {
			this.proList = new ArrayList<ProModel>();
		} else {
			this.proList.clear();
		}
		this.proList.addAll(proList);
		this.app = app;
		this.isHomeList = isHomeList;
		bundle = new Bundle();
		userCookie = SharedPreferencesUtil.getString(context,
				"mitavia", "userCookie", "");
		// 系统从开机到至今的毫秒数(手机睡眠的时候不计时)，取出系统的开机时间，第一次开拍的时间
		elapsedRealtime_cur = SystemClock.elapsedRealtime();
		// Starts the elapsed-time baseline at construction, which matches when the passed-in
		// server times were current.
		cur_elaps = SystemClock.elapsedRealtime();
	}

	@Override
	public int getCount() {
		// Covers the state after setDataNull, so the list shows no rows instead of failing.
		if (proList == null)
			return 0;
		return proList.size();
	}

	@Override
	public Object getItem(int position) {
		return proList.size();
	}

	@Override
	public long getItemId(int position) {
		// Rows are identified only by position; ids are not stable across setData appends.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// View-holder pattern: a new row is inflated and its holder stored as the tag, while a
		// recycled row reuses its holder, so every branch below must reset whatever it changes.
		itemView itemview = null;
		if (convertView == null) {
			// 获得自定义中条目的view
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_wmplist_adater_layout, null);
			itemview = new itemView(convertView);
			convertView.setTag(itemview);
		} else {// 便于重复利用
			itemview = (itemView) convertView.getTag();
		}
		itemview.timelTextview.setText(proList.get(position).getDurationStr());
		itemview.totalTextview.setText(proList.get(position).getMoneyStr());
		itemview.annualizedTextview.setText(proList.get(position)
				.getBorrowInterestRate() + "%");
		// Progress arrives as text; it is parsed as a float and truncated, so "87.6" shows as 87.
		// Text that is not a number throws NumberFormatException.
		float progres = Float.valueOf(proList.get(position)
				.getBorrowProgress());
		int newprogres = (int) progres;
		itemview.rmRoundProgressBar2.setProgress(newprogres);
		itemview.borrowNameText.setText(proList.get(position).getBorrowName());
		itemview.repaymentTypeText.setText(proList.get(position).getRepaymentTypeStr());
		itemview.borrowMin.setText(
				proList.get(position).getBorrowMin() + "元起投");
		DebugLogUtil.d("xxm6", proList.get(position).getBorrowName() + "!!!!"
				+ proList.get(position).getUseCoupon());
		// TextUtils.isEmpty treats null and "" alike, so a missing type label hides the view.
		if (TextUtils.isEmpty(proList.get(position).getBorrowTypeStr())) {
			itemview.borrowTypeText.setVisibility(View.GONE);
		} else {
			itemview.borrowTypeText.setVisibility(View.VISIBLE);
			itemview.borrowTypeText.setText(proList.get(position).getBorrowTypeStr());
		}
		if (proList.get(position).getUseHongbao() == 0) {// 等于0红包可以用
			itemview.redEnvelopeImage.setVisibility(View.VISIBLE);
		} else {// 等于1红包不可以用
			itemview.redEnvelopeImage.setVisibility(View.GONE);
		}
		/******************************************************************
		 * 开始投标时间validTime 后台当前时间currentTime (毫秒)
		 ******************************************************************/
		validTime = (Long.valueOf(proList.get(position).getValidTime()) * 1000);
		// Both values arrive as seconds and are scaled to milliseconds, e.g. "1000" becomes
		// 1,000,000; an empty or non-numeric string throws here.
		currentTime = (Long.valueOf(proList.get(position).getCurrentTime()) * 1000);
		DebugLogUtil.d("xxm", "获取时间validTime: " + validTime + "  currentTime:"
				+ currentTime);
		DebugLogUtil.d("xxm", MethodTools.dateTimeFromSeconds(validTime / 1000)
				+ "================" + MethodTools.dateTimeFromSeconds(currentTime / 1000));
		// Status 2 is open for bidding, and 4, 6 and 7 are closed states with fixed labels. Any
		// other status leaves the recycled row's previous label and clock visibility as they were.
		switch (proList.get(position).getBorrowStatus()) {
		case 2:
			/**************************************************************
			 * 数据加载后经过的毫秒数
			 **************************************************************/
			d_elaps = SystemClock.elapsedRealtime() - cur_elaps;

			DebugLogUtil.d("Hammer", d_elaps + "-----------------" + validTime
					+ "----------" + currentTime);
			DebugLogUtil.d("Timer", "----------系统已经开机的毫秒数d_elaps-----------"
					+ d_elaps);
			/**************************************************************
			 * 投标准备时倒数计时
			 **************************************************************/
			if (validTime > 0 && currentTime < validTime
					&& d_elaps < (validTime - currentTime)) {
				DebugLogUtil.d("Hammer", "============currentTime============"
						+ d_elaps);
				DebugLogUtil.d("Timer", currentTime + "=====" + validTime
						+ "=====" + d_elaps);
				// Marks this holder's clock as live so the timeEnd listener switches the row only
				// when a countdown is actually running.
				itemview.isCharge = true;
				itemview.timeClockView.setVisibility(View.VISIBLE);
				DebugLogUtil.d("xxm2", proList.get(position).getBorrowName()
						+ "aaaa  validTime" + validTime);
				/**
				 * 时间校正
				 */
				itemview.timeClockView
						.setEndTime(currentTime + d_elaps, validTime);
				itemview.rmRoundProgressBar2.setVisibility(View.GONE);
				DebugLogUtil.d("xxm2", " 是否预约过"
						+ proList.get(position).getIsSubscribe());
				if (proList.get(position).getIsSubscribe() == 0) {// 0为未预约,1为已经预约
					itemview.bidTextview.setText("去预约");
				} else
					itemview.bidTextview.setText("已预约");
			} else {
				// Also resets a recycled row that last showed a countdown, hiding the clock and
				// bringing the progress ring back.
				itemview.isCharge = false;
				itemview.timeClockView.setVisibility(View.GONE);
				itemview.rmRoundProgressBar2.setVisibility(View.VISIBLE);
				itemview.bidTextview.setText("去投标");
			}
			break;
		case 4:
			itemview.bidTextview.setText("已满标");
			itemview.timeClockView.setVisibility(View.GONE);
			itemview.rmRoundProgressBar2.setVisibility(View.VISIBLE);
			break;
		case 6:
			itemview.bidTextview.setText("还款中");
			itemview.timeClockView.setVisibility(View.GONE);
			itemview.rmRoundProgressBar2.setVisibility(View.VISIBLE);
			break;
		case 7:
			itemview.bidTextview.setText("已结束");
			itemview.timeClockView.setVisibility(View.GONE);
			itemview.rmRoundProgressBar2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		/******************************************************************
		 * 标志新手限投
		 ******************************************************************/
		if (proList.get(position).getIsNewuser() == 1) {
			itemview.isNewUserIcon.setVisibility(View.VISIBLE);
			// 推荐项目标注橙色，否则标注为蓝色
			if (proList.get(position).getIsTuijian() == 1) {
				itemview.isNewUserIcon
						.setBackgroundResource(R.drawable.isnewuser_yellow);
			} else {
				itemview.isNewUserIcon
						.setBackgroundResource(R.drawable.isnewuser_blue);
			}
		} else {
			itemview.isNewUserIcon.setVisibility(View.GONE);
		}
		/******************************************************************
		 * 按项目状态和是否推荐设置列表项颜色
		 ******************************************************************/
		if (proList.get(position).getBorrowStatus() == 2
				&& proList.get(position).getIsTuijian() == 1) {
			itemview.itemBgLayout
					.setBackgroundResource(R.drawable.corners_bg_orange_line);
			itemview.bidlayout
					.setBackgroundResource(R.drawable.corners_bg_orange);
			itemview.bidTextview.setTextColor(Color.rgb(0xff, 0xa3, 0x46));
			itemview.bidlayoutArrow
					.setBackgroundResource(R.drawable.dadpter_bidlayout_arrow_orange);
			itemview.annualizedTextview.setTextColor(context.getResources()
					.getColor(R.color.font_orange));
			itemview.timelTextview.setTextColor(context.getResources()
					.getColor(R.color.font_orange));
			itemview.totalTextview.setTextColor(context.getResources()
					.getColor(R.color.font_orange));
			itemview.redEnvelopeImage
					.setBackgroundResource(R.drawable.redbag_new);
			itemview.rmRoundProgressBar2.setCricleProgressColor(context
					.getResources().getColor(R.color.font_orange));
			itemview.rmRoundProgressBar2.setTextColor(context.getResources()
					.getColor(R.color.font_orange));
		} else if (proList.get(position).getBorrowStatus() == 2) {
			itemview.itemBgLayout.setBackgroundResource(R.drawable.corners_bg);
			itemview.rmRoundProgressBar2.setCricleProgressColor(context
					.getResources().getColor(R.color.font_blue));
			itemview.rmRoundProgressBar2.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
			itemview.itemBgLayout.setBackgroundResource(R.drawable.corners_bg);
			itemview.redEnvelopeImage
					.setBackgroundResource(R.drawable.redbag_new);
			itemview.bidlayout
					.setBackgroundResource(R.drawable.corners_bg_blue);
			itemview.bidTextview.setTextColor(context.getResources().getColor(
					R.color.font_blue));
			itemview.bidlayoutArrow
					.setBackgroundResource(R.drawable.setting_arrows);
			itemview.annualizedTextview.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
			itemview.timelTextview.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
			itemview.totalTextview.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
		} else {
			itemview.itemBgLayout.setBackgroundResource(R.drawable.corners_bg);
			itemview.rmRoundProgressBar2.setCricleProgressColor(context
					.getResources().getColor(R.color.hint_gre));
			itemview.rmRoundProgressBar2.setTextColor(context.getResources()
					.getColor(R.color.hint_gre));
			itemview.bidlayout
					.setBackgroundResource(R.drawable.corners_bg_gray);
			itemview.bidlayoutArrow.setVisibility(View.GONE);
			itemview.bidTextview.setTextColor(context.getResources().getColor(
					R.color.hint_gre));
			itemview.bidlayoutArrow
					.setBackgroundResource(R.drawable.setting_arrows);
			itemview.redEnvelopeImage
					.setBackgroundResource(R.drawable.redbag_new_gray);
			itemview.annualizedTextview.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
			itemview.timelTextview.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
			itemview.totalTextview.setTextColor(context.getResources()
					.getColor(R.color.font_blue));
		}
		// The listener is recreated on each bind so that it captures this row's current position
		// rather than the one the recycled view last held.
		itemview.bidlayout.setOnClickListener(new View.OnClickListener() {
			/******************************************************************
			 * 标的时间未到，进行判断是否预约
			 ******************************************************************/
			@Override
			public void onClick(View v) {
				// Only open projects (status 2) react to the bid button; other statuses ignore the
				// tap.
				switch (proList.get(position).getBorrowStatus()) {
				case 2:
					// Re-reads the cookie at tap time so that a login made after the row was bound
					// is noticed.
					userCookie = SharedPreferencesUtil.getString(context,
							"mitavia", "userCookie", "");
					if (!TextUtils.isEmpty(userCookie)) {
						// A new-user-only project is refused when the member's info says
						// isInvested is 1.
						if (proList.get(position).getIsNewuser() == 1
								&& app.getMemberInfo().getMsg().isInvested == 1) {
							// 标识为新手标和用户为老用户将不能投资老用户
							MyDialog.showToast(context,
									"该项目仅限新用户进行首次投资");
						} else {
							// The value is read again from the item because the field may hold
							// another row's value from a later bind.
							validTime = (Long.valueOf(proList.get(position)
									.getValidTime()) * 1000);
							if (validTime <= 0) {// 没有开始时间，直接投标
								// With no scheduled start the user goes straight to bidding,
								// unless no payment account is bound, in which case the
								// open-account prompt appears first.
								isBind = SharedPreferencesUtil.getBoolean(
										context, "mitavia",
										"isBind", true);
								if (!isBind) {
									toBind();
								} else {
									toDidActivity(position);
									DebugLogUtil.d("xxm2", "已经到时间直接投标");
								}
							} else {
								validTime = (Long.valueOf(proList.get(position)
										.getValidTime()) * 1000);// 投标时间
								currentTime = (Long.valueOf(proList
										.get(position).getCurrentTime()) * 1000);// 后台时间
								DebugLogUtil.d("xxm2", "validTime >= 0");
								// Repeats the countdown test from getView with a fresh elapsed
								// value, so the decision matches what the clock shows at the
								// moment of the tap.
								long temp_elaps = SystemClock
										.elapsedRealtime() - cur_elaps;
								DebugLogUtil.d("Hammer", (validTime > 0)
										+ "=============="
										+ (currentTime < validTime)
										+ "========="
										+ ((temp_elaps < (validTime - currentTime))));
								if (validTime > 0
										&& currentTime < validTime
										&& temp_elaps < (validTime - currentTime)) {// 时间未到参与预约

									// Before the start, an already reserved project only gets a
									// toast; otherwise a reservation request is sent for this
									// borrowId.
									if (proList.get(position).getIsSubscribe() == 1) {// 已经预约只做提示
										MyDialog.showToast(context, "您已成功预约!");
									} else {
										borrwMessage = StaticData
												.data(context);
										borrwMessage.put("borrowId", String
												.valueOf(proList.get(position)
														.getId()));
										subscribeBorrow(ConstantData.subscribeBorrowId,
												borrwMessage, position);// 未预约调去预约
										DebugLogUtil.d("xxm2", "未预约 去预约");
									}

								} else {
									isBind = SharedPreferencesUtil.getBoolean(
											context, "mitavia",
											"isBind",
											true);
									if (!isBind) {
										toBind();
									} else {
										toDidActivity(position);
										DebugLogUtil.d("xxm2", "已经到时间直接投标");
									}
								}
							}
						}
					} else {// 用户未登录，到达登录页面去登录
						// A user who is not logged in is sent to login with fromTag 1 in the
						// extras.
						toLoginActivityIntent = new Intent(context,
								LoginActivity.class);
						MyDialog.showToast(context, "请先登录");
						toLoginActivityIntent = new Intent(context,
								LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("fromTag", 1);
						toLoginActivityIntent.putExtras(bundle);
						context.startActivity(toLoginActivityIntent);
					}
					break;
				default:
					break;
				}
			}

		});
		/******************************************************************
		 * item跳转
		 ******************************************************************/
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DebugLogUtil.d("xxm", "-----id" + proList.get(position).getId());
				toParticulars(proList.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Fills the shared bundle field and starts the bid screen; keys left by earlier toParticulars
	 * or toBind calls stay in the bundle, since it is not cleared here.
	 */
	private void toDidActivity(int position) {
		bundle.putString("borrowId",
				String.valueOf(proList.get(position).getId()));
		bundle.putInt("useHongbao", proList.get(position).getUseHongbao());
		bundle.putString("interestRate", proList.get(position)
				.getBorrowInterestRate());
		bundle.putString("canInvest", proList.get(position).getCanInvest());
		bundle.putInt("duration",
				Integer.valueOf(proList.get(position).getBorrowDuration()));
		bundle.putInt("borrowstatus",
				Integer.valueOf(proList.get(position).getBorrowStatus()));
		bundle.putInt("borrowMin",
				Integer.valueOf(proList.get(position).getBorrowMin()));
		bundle.putInt("repaymentType",
				Integer.valueOf(proList.get(position).getRepaymentType()));
		bundle.putInt("isNewuser",
				Integer.valueOf(proList.get(position).getIsNewuser()));
		bundle.putInt("useCoupon",
				Integer.valueOf(proList.get(position).getUseCoupon()));
		DebugLogUtil.d("xxm6", "是不是可以用加息"
				+ proList.get(position).getUseCoupon());
		toDidActivityIntent = new Intent(context, DidActivity.class);
		toDidActivityIntent.putExtras(bundle);
		context.startActivity(toDidActivityIntent);
	}

	/**
	 * Reuses the same shared bundle, so extras such as borrowMin, isNewuser and useCoupon
	 * overwrite those from earlier navigation to the bid screen.
	 */
	private void toParticulars(ProModel proModel) {
		toParticularsIntent = new Intent(context,
				newProjectParticularsActivity.class);
		bundle.putInt(idkey, proModel.getId());
		bundle.putInt("borrowMin", Integer.valueOf(proModel.getBorrowMin()));
		bundle.putInt("isNewuser", Integer.valueOf(proModel.getIsNewuser()));
		bundle.putString("durationStr", proModel.getDurationStr());
		bundle.putInt("useCoupon", Integer.valueOf(proModel.getUseCoupon()));
		bundle.putInt("repaymentType", (proModel.getRepaymentType()));
		toParticularsIntent.putExtras(bundle);
		context.startActivity(toParticularsIntent);
	}

	/**
	 * Holds one row's child views and its countdown flag, and lives as long as the row view is
	 * recycled.
	 */
	class itemView {
		private TextView borrowTypeText;
		private TextView borrowMin;
		private TextView borrowNameText;
		private TextView repaymentTypeText;
		private TextView annualizedTextview;
		private TextView totalTextview;
		private TextView timelTextview;
		private LinearLayout bidlayout;
		private TextView bidTextview;
		private RoundProgressBar rmRoundProgressBar2;
		private ImageView bidlayoutArrow;
		private ImageView redEnvelopeImage;
		private TextView progressTextview;
		private ProgressBar progressBar;
		private LinearLayout borrowItemLayout;
		private ImageView bidBgImageView;
		private ImageView isNewUserIcon;
		private LinearLayout itemBgLayout;
		/**
		 * True only while this row shows a running countdown, set in getView.
		 */
		public boolean isCharge = false;
		private TimeClockView timeClockView;

		public itemView(View itemView1) {
			borrowTypeText = (TextView) itemView1
					.findViewById(R.id.dadpter_icon_image1);
			borrowMin = (TextView) itemView1.findViewById(R.id.dadpter_mini);
			borrowNameText = (TextView) itemView1
					.findViewById(R.id.dadpter_title_text1);
			repaymentTypeText = (TextView) itemView1.findViewById(R.id.dadpter_title_text2);
			annualizedTextview = (TextView) itemView1
					.findViewById(R.id.dadpter_annualizedText);
			totalTextview = (TextView) itemView1
					.findViewById(R.id.dadpter_totalTextview);
			timelTextview = (TextView) itemView1
					.findViewById(R.id.dadpter_timeTextview);
			bidlayout = (LinearLayout) itemView1
					.findViewById(R.id.dadpter_bidlayout);
			bidTextview = (TextView) itemView1
					.findViewById(R.id.dadpter_bidlayout_textView);
			rmRoundProgressBar2 = (RoundProgressBar) itemView1
					.findViewById(R.id.roundProgressBar2);
			bidlayoutArrow = (ImageView) itemView1
					.findViewById(R.id.dadpter_bidlayout_arrow);
			redEnvelopeImage = (ImageView) itemView1
					.findViewById(R.id.dadpter_icon_redEnvelope);
			isNewUserIcon = (ImageView) itemView1
					.findViewById(R.id.dadpter_icon_isNewUserIcon);
			itemBgLayout = (LinearLayout) itemView1
					.findViewById(R.id.adapter_item_bgLayout);
			timeClockView = (TimeClockView) itemView1
					.findViewById(R.id.timeClockView);// 计时器

			// The listener is attached once, when the holder is created, and reads isCharge when
			// it fires. After recycling it therefore acts on the current binding, and an expired
			// countdown turns the row into the "bid" state without waiting for a rebind.
			timeClockView.getTimeView().setClockListener(
					new TimerTextView.ClockListener() {

						@Override
						public void timeEnd() {
							if (isCharge) {
								DebugLogUtil.d("Hammer", "-------即使结束--------");
								bidTextview.setText("去投标");
								bidTextview.invalidate();
								timeClockView.setVisibility(View.GONE);
								rmRoundProgressBar2.setVisibility(View.VISIBLE);
								isCharge = false;
							}
						}

						@Override
						public void remainFiveMinutes() {

						}
					});
		}

	}

	/**
	 * Appends a page. Existing items first have their server time advanced by the seconds elapsed
	 * since cur_elaps, and only then is cur_elaps reset; the reverse order would lose that
	 * interval. After setDataNull, a new list is created instead.
	 */
	public void setData(List<ProModel> proList, boolean isNextPage) {
		if (this.proList != null) {
			updateLIstData();
			this.proList.addAll(proList);
		} else {
			this.proList = new ArrayList<ProModel>();
			this.proList.addAll(proList);
		}
		// From here on, elapsed time for every item, old and new, is measured from the moment this
		// page arrived.
		cur_elaps = SystemClock.elapsedRealtime();// 改变后台项目的时间之前的开机时间
		notifyDataSetChanged();
	}

	// 把已有项目的后台时间按经过的秒数向后推
	private void updateLIstData() {
		for (ProModel m : proList) {
			// Example: cur_elaps 50,000 ms and now 80,999 ms give temp 30,999 and add 30 seconds;
			// integer division drops the 999 ms. The time is parsed and stored as text, so a
			// non-numeric value throws.
			long temp = SystemClock.elapsedRealtime() - cur_elaps;
			m.setCurrentTime(Long.parseLong(m.getCurrentTime()) + temp / 1000
					+ "");
			DebugLogUtil.d("Hammer", m.getCurrentTime()
					+ "==========updateLIstData========"
					+ (Long.parseLong(m.getCurrentTime()) + temp));
		}
	}

	/**
	 * Clears the list entirely; getCount then returns 0, and the next setData builds a new list.
	 */
	public void setDataNull() {
		this.proList = null;
		this.notifyDataSetChanged();
	}

	/**
	 * 预约
	 * 
	 * @param urlid
	 */
	private void subscribeBorrow(int urlid,
			LinkedHashMap<String, String> intentmap, final int position) {
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm", "预约返回" + response.toString());
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean = gson.fromJson(
									response.toString(), type);
							MyDialog.showToast(context, randomBean.getMsg());
							// Code -2 is treated like success, so an item the server already had
							// reserved also switches to "reserved".
							if (randomBean.getCode() == 0
									|| randomBean.getCode() == -2) {// 成功或者已经预约过
								proList.get(position).setIsSubscribe(1);
							}
							// Rebinds whatever the code, so the button label follows the updated
							// isSubscribe value.
							notifyDataSetChanged();
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
							MyDialog.showToast(context, "解析异常");
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(context);
						MyDialog.dismissProgressDialog();
						MyDialog.showToast(context, "请求异常");
					}
				}, intentmap);
		// The request is queued only when a cookie is present, and that cookie is attached to it.
		userCookie = SharedPreferencesUtil.getString(context,
				"mitavia", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(context, "用户未登录");
		}
	}

	/**
	 * Asks whether to open a payment account. "Yes" replaces the shared bundle with a new one
	 * carrying tagKey 4 and the member's phone number, then starts the account-opening screen;
	 * "no" just closes the dialog.
	 */
	public void toBind() {
		Dialog alertDialog = new AlertDialog.Builder(context)
				.setMessage("您尚未开通第三方支付账户，是否立即开通？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (app.getMemberInfo().getMsg() != null
								&& !app.getMemberInfo().getMsg().equals("")) {
							bundle = new Bundle();
							bundle.putInt("tagKey", 4);
							bundle.putString("cellPhoneStr", app
									.getMemberInfo().getMsg().getCellPhoneStr());
							toOpeIntent = new Intent(context,
									OpenThirdpartyActivity.class);
							toOpeIntent.putExtras(bundle);
							context.startActivity(toOpeIntent);
						}
					}
				})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		alertDialog.show();
	}

	/**
	 * Set only while binding an open project and read straight after, so it holds the most recent
	 * bind's elapsed time.
	 */
	long d_elaps;

	public class UiRunnable implements Runnable {

		@Override
		public void run() {

		}
	}

}
