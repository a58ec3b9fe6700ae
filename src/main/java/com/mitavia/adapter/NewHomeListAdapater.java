/*
 * Binds a list of ProModel loan projects to list rows, choosing each row's section header, badges,
 * colours, and either a countdown clock or a progress ring from the model's fields. The adapter
 * keeps its own copy of the list and stores cur_elaps, the elapsed-realtime instant at which that
 * list was loaded. Both getView and the bid-area click handler add the time since that instant to
 * the server-supplied currentTime, so countdowns advance from server time, not the device's wall
 * clock. A row tap opens the project details screen. A bid-area tap, for status 2 only, leads to
 * login, a booking request or DidActivity.
 */
package com.mitavia.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class NewHomeListAdapater extends BaseAdapter {
	private Context mContext;
	private List<ProModel> proList;
	/**
	 * Elapsed-realtime milliseconds at which the current list was loaded; elapsedRealtime counts
	 * since boot and ignores wall-clock changes, so now minus this value is how long the server
	 * timestamps have aged.
	 */
	private long cur_elaps;
	/**
	 * Bundle key under which toParticulars passes the project id.
	 */
	private String idkey="idkey";
	private Intent toOpeIntent;
	/**
	 * Milliseconds since cur_elaps, recomputed in getView for status-2 rows only.
	 */
	private long d_elaps;
	private boolean isBind;
	/**
	 * validTime and currentTime hold a row's server seconds converted to milliseconds; each row
	 * bind and each bid tap overwrites them, so they are only meaningful right after being set.
	 */
	private long validTime;
	private long currentTime;
	/**
	 * Re-read from shared preferences on every bid tap and every booking request; an empty string
	 * is treated as not logged in.
	 */
	private String userCookie;
	private boolean isHomeList;// 是否为首页列表（首页列表需要排序）
	private ZhimaApplication app;
	/**
	 * Copies the caller's items into a new ArrayList, so later clear/addAll calls never touch the
	 * caller's list; a null list yields an empty adapter. Sorting uses the isHomeList parameter,
	 * and cur_elaps is stamped last so countdowns are measured from construction.
	 */
	public NewHomeListAdapater(Context context,List<ProModel> proList,ZhimaApplication app,boolean isHomeList) {
		this.mContext = context;
		if(this.proList==null){
			this.proList=new ArrayList<ProModel>();
		}
		this.proList.clear();
		if(proList != null){
			this.proList.addAll(proList);
		}
		if(isHomeList){
			sortList(this.proList);
		}
		this.isHomeList=isHomeList;
		this.app=app;
		cur_elaps=SystemClock.elapsedRealtime();
		
	}

	@Override
	public int getCount() {
		return proList == null ? 0 : proList.size();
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
	 * 根据项目推荐排序
	 * 
	 * @param list
	 */
	public void sortList(List<ProModel> list) {
		// Sorts in place by ProModel.compareTo; Collections.sort is stable, so items that compare
		// equal keep their incoming order.
		Collections.sort(list, new Comparator<ProModel>() {
			@Override
			public int compare(ProModel lhs, ProModel rhs) {
				return lhs.compareTo(rhs);
			}
		});

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the holder in the view tag, so every visibility, text and colour must
		// be set on each bind or the previous row's state shows through.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_homelist_adater_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Flags set on an earlier bind show the header again; the block below can still overwrite
		// both the visibility and the text.
		if(proList.get(position).isFirstTuijian()){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.tenderType.setText("推荐项目");
		}
		if(proList.get(position).isFirstTouzi()){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.tenderType.setText("投资项目");
		}
		if(proList.get(position).isFirstActiveItem){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.tenderType.setText("活动专区");
		}
		
		//第一个是推荐项目，显示推荐 项目，判断下一个是否为投资类型投资项目 不是的话就显示投资项目
		if (proList.get(position).getIsTuijian() == 1) {
			if(position == 0){
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.tenderType.setText("推荐项目");
				proList.get(position).setFirstTouzi(true);
			}else{
				holder.titleLayout.setVisibility(View.GONE);
			}
		}else{
			if(position == 0){
				if(!MethodTools.isNullOrEmpty(proList.get(position).activityCode)){//判断是否为活动专区
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.tenderType.setText("活动专区");
					proList.get(position).isFirstActiveItem=true;
				}else{
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.tenderType.setText("投资项目");
					proList.get(position).setFirstTouzi(true);

				}
			}else{
				if(position > 0 && proList.get(position-1).getIsTuijian()==1){
					if(!MethodTools.isNullOrEmpty(proList.get(position).activityCode)){//判断是否为活动专区
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.tenderType.setText("活动专区");
						proList.get(position).isFirstActiveItem=true;
					}else{
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.tenderType.setText("投资项目");
						proList.get(position).setFirstTouzi(true);
					}
			
				}else if(position>0 && MethodTools.isNullOrEmpty(proList.get(position).activityCode) 
						&& !MethodTools.isNullOrEmpty(proList.get(position-1).activityCode)){//判断是否为第一个投资项目
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.tenderType.setText("投资项目");
						proList.get(position).setFirstTouzi(true);
				}else{
					holder.titleLayout.setVisibility(View.GONE);
				}
			}
		}
		
		//红包图标
		if (proList.get(position).getUseHongbao() == 0) {
			if (proList.get(position).getUseCoupon() == 1) {
				holder.redEnvelopeImage.setVisibility(View.VISIBLE);
				holder.redEnvelopeImage
						.setBackgroundResource(R.drawable.redbag_usercoupon_new);
			}else{
				holder.redEnvelopeImage.setVisibility(View.VISIBLE);
				holder.redEnvelopeImage.setBackgroundResource(R.drawable.redbag_new);
			}

		}
		else{
			if(proList.get(position).getUseCoupon() == 1){
				holder.redEnvelopeImage.setVisibility(View.VISIBLE);
				holder.redEnvelopeImage
				.setBackgroundResource(R.drawable.usercoupon_new); 
			}else{
				holder.redEnvelopeImage.setVisibility(View.GONE);
			}
		}

		// 新用户专享
		if (proList.get(position).getIsNewuser() == 1) {
			holder.isNewUserIcon.setVisibility(View.VISIBLE);
			if (proList.get(position).getIsTuijian() == 1) {
				holder.isNewUserIcon
						.setBackgroundResource(R.drawable.isnewuser_yellow);
			} else {
				holder.isNewUserIcon
						.setBackgroundResource(R.drawable.isnewuser_blue);

			}

		}
		//再次投资专享
		else if(proList.get(position).getUseCoupon() == 1 && proList.get(position).getUseHongbao() == 0){
			holder.isNewUserIcon.setVisibility(View.VISIBLE);
			if (proList.get(position).getIsTuijian() == 1) {
				holder.isNewUserIcon.setBackgroundResource(R.drawable.double_share_recomment_new);
			} else {
				holder.isNewUserIcon.setBackgroundResource(R.drawable.double_share_new);
			}
		}
		else {
			holder.isNewUserIcon.setVisibility(View.GONE);
		}
		// 时间显示
		holder.timelTextview.setText(proList.get(position).getDurationStr());

		// 总价显示
		holder.totalTextview.setText(proList.get(position).getMoneyStr());

		// 利率显示
		holder.annualizedTextview.setText(proList.get(position)
				.getBorrowInterestRate() + "%");
		
		// 初始化进度
		float progres = Float.valueOf(proList.get(position).getBorrowProgress());
		int newprogres = (int) progres;
		holder.rmRoundProgressBar2.setProgress(newprogres);

		// 标题显示
		holder.borrowNameText.setText(proList.get(position).getBorrowName());
		// 下面的小标题显示，放款方式
		holder.repaymentTypeText.setText(proList.get(position).getRepaymentTypeStr());

		// 最小投资额度显示
		holder.borrowMin.setText(proList.get(position).getBorrowMin()
				+ "元起投");

		// 担保类型显示
		if (TextUtils.isEmpty(proList.get(position).getBorrowTypeStr())) {
			holder.borrowTypeText.setVisibility(View.GONE);
		} else {
			holder.borrowTypeText.setVisibility(View.VISIBLE);
			holder.borrowTypeText
					.setText(proList.get(position).getBorrowTypeStr());
		}

		/*-----------------计时功能-----------------------*/
		
		validTime = Long.valueOf(proList.get(position).getValidTime()) * 1000;// 获取前将秒单位化为毫秒单位
		currentTime = Long.valueOf(proList.get(position).getCurrentTime()) * 1000;// 获取前将秒单位化为毫秒单位
		
		DebugLogUtil.d("xxm", "获取时间validTime: " + validTime + "  currentTime:" + currentTime);// 现在的毫秒数
		DebugLogUtil.d(
				"xxm",
				MethodTools.dateTimeFromSeconds(validTime / 1000) + "================"
						+ MethodTools.dateTimeFromSeconds(currentTime / 1000));// 毫秒数转换为时间显示
		
		// Only statuses 2, 4, 6 and 7 are handled; any other status changes neither the bid text
		// nor the clock or ring visibility here.
		switch (proList.get(position).getBorrowStatus()) {
		case 2: // 投标中
			d_elaps = SystemClock.elapsedRealtime()-cur_elaps;//------只有投标中的时候需要倒计时
			DebugLogUtil.d("Hammer",d_elaps+"-----------------"+validTime+"----------"+currentTime);
			DebugLogUtil.d("Timer", "----------系统已经开机的毫秒数d_elaps-----------"+d_elaps);
			// Counts down only while the booking window is still open after adding local elapsed
			// time. Example: currentTime 1,000,000 ms, validTime 1,060,000 ms, d_elaps 20,000 ms
			// gives 20,000 < 60,000, and the clock runs from 1,020,000 to 1,060,000, i.e. 40 s
			// left. Once 60 s have passed since loading, the row shows "去投标" instead.
			if (validTime > 0 && currentTime < validTime && d_elaps<(validTime - currentTime)) {// 防止前端修改系统时间--倒计时标志判断依据
				DebugLogUtil.d("Hammer", "============currentTime============"+d_elaps);
				DebugLogUtil.d("Timer", currentTime+"====="+validTime+"====="+d_elaps);
				// Tells the holder's timeEnd listener that this row is counting down, so it may
				// switch the row to bidding when the clock ends.
				holder.isCharge = true;
				holder.timeClockView.setVisibility(View.VISIBLE);
				DebugLogUtil.d("xxm2", proList.get(position).getBorrowName()+ "aaaa  validTime" + validTime);
				holder.timeClockView.setEndTime(currentTime+d_elaps, validTime);
				holder.rmRoundProgressBar2.setVisibility(View.GONE);
				// 是否预约过，预预约过？已预约：去预约
				DebugLogUtil.d("xxm2",  " 是否预约过"+ proList.get(position).getIsSubscribe());
				// While counting down, the button offers booking ("去预约") unless the server already
				// marked the project as booked.
				if (proList.get(position).getIsSubscribe() == 0) {
					holder.bidTextview.setText("去预约");
				} else {
					holder.bidTextview.setText("已预约");
				}
			} else {
				holder.isCharge = false;
				holder.timeClockView.setVisibility(View.GONE);
				holder.rmRoundProgressBar2.setVisibility(View.VISIBLE);
				holder.bidTextview.setText("去投标");
			}
			break;
		case 4: // 满标：已满标
			holder.bidTextview.setText("已满标");
			holder.timeClockView.setVisibility(View.GONE);
			holder.rmRoundProgressBar2.setVisibility(View.VISIBLE);
			break;
		case 6: // 还款中，显示：还款中
			holder.bidTextview.setText("还款中");
			holder.timeClockView.setVisibility(View.GONE);
			holder.rmRoundProgressBar2.setVisibility(View.VISIBLE);
			break;
		case 7: // 已结束：已完成
			holder.bidTextview.setText("已结束");
			holder.timeClockView.setVisibility(View.GONE);
			holder.rmRoundProgressBar2.setVisibility(View.VISIBLE);
			break;
		}
		/*-----------------计时功能-----------------------*/

		/** -----推荐项目----- */
		if (proList.get(position).getBorrowStatus() == 2
				&& proList.get(position).getIsTuijian() == 1) {
			holder.itemBgLayout
					.setBackgroundResource(R.drawable.corners_bg_orange_line);
			holder.bidlayout
					.setBackgroundResource(R.drawable.corners_bg_orange);
			holder.bidTextview.setTextColor(Color.rgb(255, 163,  70));// 采用RGB模式设置黄色
			holder.bidlayoutArrow
					.setBackgroundResource(R.drawable.dadpter_bidlayout_arrow_orange);
			holder.annualizedTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_orange));
			holder.timelTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_orange));
			holder.totalTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_orange));
			holder.rmRoundProgressBar2.setCricleProgressColor(mContext
					.getResources().getColor(R.color.font_orange));
			holder.rmRoundProgressBar2.setTextColor(mContext.getResources()
					.getColor(R.color.font_orange));

		} else if (proList.get(position).getBorrowStatus() == 2) {
			holder.itemBgLayout.setBackgroundResource(R.drawable.corners_bg);
			holder.rmRoundProgressBar2.setCricleProgressColor(mContext
					.getResources().getColor(R.color.font_blue));
			holder.rmRoundProgressBar2.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));
			holder.itemBgLayout.setBackgroundResource(R.drawable.corners_bg);
			holder.bidlayout
					.setBackgroundResource(R.drawable.corners_bg_blue);
			holder.bidTextview.setTextColor(mContext.getResources().getColor(
					R.color.font_blue));
			holder.bidlayoutArrow
					.setBackgroundResource(R.drawable.setting_arrows);
			holder.annualizedTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));
			holder.timelTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));
			holder.totalTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));

		} /**--------其它状态---**/
		else {
			holder.itemBgLayout.setBackgroundResource(R.drawable.corners_bg);

			holder.rmRoundProgressBar2.setCricleProgressColor(mContext
					.getResources().getColor(R.color.roundProgressbar_gry));
			holder.rmRoundProgressBar2.setTextColor(mContext.getResources()
					.getColor(R.color.hint_gre));
			holder.bidlayout
					.setBackgroundResource(R.drawable.corners_bg_gray);
			holder.bidlayoutArrow.setVisibility(View.GONE);
			holder.bidTextview.setTextColor(mContext.getResources().getColor(
					R.color.hint_gre));
			holder.bidlayoutArrow
					.setBackgroundResource(R.drawable.setting_arrows);
			holder.annualizedTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));
			holder.timelTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));
			holder.totalTextview.setTextColor(mContext.getResources()
					.getColor(R.color.font_blue));

		}
		// ------------------去投标函数-------------------
		holder.bidlayout.setOnClickListener(new View.OnClickListener() {
			private LinkedHashMap<String, String> borrwMessage;
			@Override
			public void onClick(View v) {
				switch (proList.get(position).getBorrowStatus()) {
				case 2:// 投标中
					// 用户是否登陆
					userCookie = SharedPreferencesUtil.getString(
							mContext, "mitavia", "userCookie", "");// 用户cookie
					// 判断 userCookie=null
					if (!TextUtils.isEmpty(userCookie)
							&& app.getMemberInfo() != null) {
						// 判断能否投资
						if (proList.get(position).getIsNewuser()==1&&app.getMemberInfo().getMsg().isInvested==1) {
							
							MyDialog.showToast(mContext, "该项目仅限新用户进行首次投资");
							
							return;
						}
						
						// 判断是否在投标时间内--validTime 有效时间------(服务器时间和系统时间的比较--------防止改系统时间)
						validTime = Long.valueOf(proList.get(position).getValidTime()) * 1000;// 获取前将秒单位化为毫秒单位
						// A non-positive validTime skips the countdown check entirely and goes
						// straight to bidding.
						if(validTime<=0){//validTime=0 即到时间 直接投标，但是validTime=-1是没有倒计时功能的  
							//是否绑卡
							isBind = SharedPreferencesUtil.getBoolean(mContext, "mitavia", "isBind", true);
							if (!isBind) {
								toBind();
							} else {
								toDidActivity(position);
								DebugLogUtil.d("xxm2", "已经到时间直接投标");
							}
							
						}else{
							validTime = Long.valueOf(proList.get(position).getValidTime()) * 1000;// 获取前将秒单位化为毫秒单位
							currentTime = Long.valueOf(proList.get(position).getCurrentTime())* 1000;// 获取前将秒单位化为毫秒单位
							DebugLogUtil.d("xxm2", "validTime >= 0");
							// Elapsed time is measured again at tap time, so a countdown that
							// ended after the row was bound is judged as ended here.
							long temp_elaps=SystemClock.elapsedRealtime()-cur_elaps;
							DebugLogUtil.d("Hammer",(validTime>0)+"=============="+(currentTime < validTime)+"========="+(temp_elaps< (validTime - currentTime)));
							if (validTime > 0 && currentTime < validTime && temp_elaps<(validTime - currentTime)) {	
								// An already booked project only shows a toast. Otherwise the
								// request parameters come from StaticData.data plus borrowId, and
								// a booking is posted.
								if (proList.get(position).getIsSubscribe() == 1) {// 是否预约过
									MyDialog.showToast(mContext, "您已成功预约");

								} else {
									borrwMessage = StaticData.data(mContext);
									borrwMessage.put("borrowId", String.valueOf(proList.get(position).getId()));
									subscribeBorrow(ConstantData.subscribeBorrowId, borrwMessage,position);
									DebugLogUtil.d("xxm2", "未预约 去预约");
								}
							} else {
								// 是否绑卡
								isBind = SharedPreferencesUtil.getBoolean(mContext, "mitavia", "isBind", true);
								if (!isBind) {
									toBind();
								} else {
									toDidActivity(position);
									DebugLogUtil.d("xxm2", "已经到时间直接投标");
								}
							}
						}
					} else {
						// 去登录(暂时去的不是详情，输入的是1)--------------------
						new Intent(mContext,LoginActivity.class);
						MyDialog.showToast(mContext, "请先登录");
						// fromTag 1 is passed to LoginActivity in the bundle.
						Intent toLoginIntent = new Intent(mContext,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("fromTag", 1);
						toLoginIntent.putExtras(bundle);
						mContext.startActivity(toLoginIntent);
					}

					break;
				}
			}
		});

		// 列表详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLogUtil.d("xxm", "-----id"+ proList.get(position).getId());
				DebugLogUtil.e("-----posirion"+position);
				toParticulars(proList.get(position));
			}
		});

		return convertView;
	}
	/**
	 * 刷新数据
	 * 
	 * @param list
	 */
	public void refreshData(List<ProModel> list) {
		if(proList==null){
			proList=new ArrayList<ProModel>();
		}
		proList.clear();
		proList.addAll(list);
		cur_elaps=SystemClock.elapsedRealtime();//记录更新数据时的系统开机毫秒数
		if(isHomeList){
			sortList(proList);
		}
		notifyDataSetChanged();
	}

	/**
	 * 追加或更新数据
	 * 
	 * @param list
	 */
	public void addOrupdateData(List<ProModel> list) {
		if(proList==null){
			proList=new ArrayList<ProModel>();
		}
		updateLIstData();
		proList.addAll(list);
		cur_elaps=SystemClock.elapsedRealtime();
		sortList(proList);
		notifyDataSetChanged();
	}
	/**
	 * 加上倒计时执行的时间
	 */
	private void updateLIstData() {
		// Elapsed milliseconds are integer-divided by 1000, so whole seconds are added and the
		// remainder is dropped: 2,500 ms adds 2 s. A non-numeric currentTime makes parseLong
		// throw.
		for (ProModel m :proList) {
			long temp=SystemClock.elapsedRealtime()-cur_elaps;
			m.setCurrentTime((Long.parseLong(m.getCurrentTime())+temp/1000)+"");
			DebugLogUtil.d("Hammer", m.getCurrentTime()+"==========updateLIstData========"+(Long.parseLong(m.getCurrentTime())+temp));
		}
		
	}
	/**
	 * 跳转到投标界面
	 * 
	 * @param position
	 */
	private void toDidActivity(int position) {
		// Passes the bid screen the project fields it reads. Integer.valueOf parses or boxes each
		// value, and a string that is not a whole number throws NumberFormatException.
		Bundle bundle = new Bundle();
		bundle.putString("borrowId",String.valueOf(proList.get(position).getId()));
		bundle.putInt("useHongbao",proList.get(position).getUseHongbao());
		bundle.putString("interestRate",proList.get(position).getBorrowInterestRate());
		bundle.putString("canInvest",proList.get(position).getCanInvest());
		bundle.putInt("duration",Integer.valueOf(proList.get(position).getBorrowDuration()));
		bundle.putInt("borrowstatus",Integer.valueOf(proList.get(position).getBorrowStatus()));
		bundle.putInt("borrowMin",Integer.valueOf(proList.get(position).getBorrowMin()));
		bundle.putInt("repaymentType",Integer.valueOf(proList.get(position).getRepaymentType()));
		bundle.putInt("isNewuser", Integer.valueOf(proList.get(position).getIsNewuser()));
		bundle.putInt("useCoupon", Integer.valueOf(proList.get(position).getUseCoupon()));
		DebugLogUtil.d("xxm6", "是不是可以用加息"+ proList.get(position).getUseCoupon());
		Intent toDidActivityIntent = new Intent(mContext,DidActivity.class);
		toDidActivityIntent.putExtras(bundle);
		mContext.startActivity(toDidActivityIntent);
	}
	/**
	 * 项目详情
	 * @param proModel
	 */
	private void toParticulars(ProModel proModel) {
	
		// The details screen receives the id under idkey plus the minimum amount, new-user flag,
		// duration text and coupon flag.
		Intent toParticularsIntent = new Intent(mContext, newProjectParticularsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(idkey, proModel.getId());
		bundle.putInt("borrowMin",Integer.valueOf(proModel.getBorrowMin()));
		bundle.putInt("isNewuser", Integer.valueOf(proModel.getIsNewuser()));
		bundle.putString("durationStr", proModel.getDurationStr());
		bundle.putInt("useCoupon",
				Integer.valueOf(proModel.getUseCoupon()));
		toParticularsIntent.putExtras(bundle);
		mContext.startActivity(toParticularsIntent);
	}
	/**
	 * 预约
	 * 
	 * @param urlid
	 * @param intentmap
	 * @param position
	 */
	private void subscribeBorrow(int urlid, LinkedHashMap<String, String> intentmap,final int position) {

		// The progress dialog is shown before the cookie check; both request callbacks dismiss it.
		MyDialog.showProgressDialog(mContext);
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
							RandomBean randomBean = gson.fromJson(response.toString(), type);
							MyDialog.showToast(mContext, randomBean.getMsg());
							// Codes 0 and -2 both mark the item booked; the data change is then
							// announced for every parsed response, so the button reads "已预约" on
							// rebind.
							if (randomBean.getCode() == 0|| randomBean.getCode() == -2) {
								proList.get(position).setIsSubscribe(1);
								
							}
							NewHomeListAdapater.this.notifyDataSetChanged();
						} catch (Exception e) {
							MyDialog.netErrorShow(mContext);
							MyDialog.showToast(mContext, "解析异常");
						}
						MyDialog.dismissProgressDialog();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(mContext);
						MyDialog.dismissProgressDialog();
						MyDialog.showToast(mContext, "请求异常");
					}
				}, intentmap);
		// The request is queued with the cookie attached only when a cookie is stored.
		userCookie = SharedPreferencesUtil.getString(mContext,
				"mitavia", "userCookie", "");// 用户cookie
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(mContext).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(mContext, "用户未登录");
		}
	}

	/**
	 * 提示开通第三方支付账户，确认后跳转到开通界面
	 */
	public void toBind() {
		// Asks whether to open a third-party payment account. "是" starts OpenThirdpartyActivity
		// with tagKey 4 and the member's phone number when member info is present; "否" just closes
		// the dialog.
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setMessage("您尚未开通第三方支付账户，是否立即开通？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if ((app.getMemberInfo().getMsg() != null && !app
										.getMemberInfo().getMsg().equals(""))) {
									Bundle bundle = new Bundle();
									bundle.putInt("tagKey", 4);
									bundle.putString("cellPhoneStr", app
											.getMemberInfo().getMsg()
											.getCellPhoneStr()); // 手机号码
									toOpeIntent = new Intent(
											mContext,
											OpenThirdpartyActivity.class);
									toOpeIntent.putExtras(bundle);
									mContext.startActivity(toOpeIntent);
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
	 * Caches the row's views for reuse. isCharge belongs to the holder, is set by getView on each
	 * bind, and is cleared when the countdown ends.
	 */
	public class ViewHolder {
		public boolean isCharge = false; // 标识项目是否倒计时
		private ImageView bidBgImageView;// 列表的框的投标部分的背景
		private TextView borrowTypeText;// 显示担保类型
		private ProgressBar progressBar;
		private TextView progressTextview;
		private TextView borrowMin;// 显示最小投资额度
		private RoundProgressBar rmRoundProgressBar2;
		private TextView borrowNameText;// /利率，总价，时间，标题
		private TextView repaymentTypeText;// /利率，总价，时间，标题
		private TextView annualizedTextview;// /利率，总价，时间，标题
		private TextView totalTextview;// /利率，总价，时间，标题
		private TextView timelTextview;// /利率，总价，时间，标题
		private LinearLayout bidlayout;// /整个底下投标部分
		private TextView bidTextview;// /底下投标部分的文字
		private ImageView bidlayoutArrow;// /底下投标部分的箭头，投标中/已满标
		private ImageView redEnvelopeImage;// 红包标
		private ImageView isNewUserIcon;// 新用户专享标志
		private LinearLayout itemBgLayout;
		private TimeClockView timeClockView;
		private LinearLayout borrowItemLayout;
		private LinearLayout titleLayout;
		private TextView tenderType;

		ViewHolder(View itemView) {
			borrowTypeText = (TextView) itemView.findViewById(R.id.dadpter_icon_image1);

			borrowMin = (TextView) itemView.findViewById(R.id.dadpter_mini);

				borrowNameText = (TextView) itemView.findViewById(R.id.dadpter_title_text1);
				repaymentTypeText = (TextView) itemView.findViewById(R.id.dadpter_title_text2);

			annualizedTextview = (TextView) itemView.findViewById(R.id.dadpter_annualizedText);

			totalTextview = (TextView) itemView.findViewById(R.id.dadpter_totalTextview);

			timelTextview = (TextView) itemView.findViewById(R.id.dadpter_timeTextview);

			bidlayout = (LinearLayout) itemView.findViewById(R.id.dadpter_bidlayout);

			bidTextview = (TextView) itemView.findViewById(R.id.dadpter_bidlayout_textView);

			rmRoundProgressBar2 = (RoundProgressBar) itemView.findViewById(R.id.roundProgressBar2);

			bidlayoutArrow = (ImageView) itemView.findViewById(R.id.dadpter_bidlayout_arrow);
			redEnvelopeImage = (ImageView) itemView.findViewById(R.id.dadpter_icon_redEnvelope);

			isNewUserIcon = (ImageView) itemView.findViewById(R.id.dadpter_icon_isNewUserIcon);

			itemBgLayout = (LinearLayout) itemView.findViewById(R.id.adapter_item_bgLayout);

				timeClockView = (TimeClockView) itemView
						.findViewById(R.id.timeClockView);
			titleLayout = (LinearLayout) itemView
						.findViewById(R.id.adpter_titleText1);
			tenderType = (TextView) itemView.findViewById(R.id.tv_homelist_adapter_tendertype);
	

			// When the clock finishes on a row still marked isCharge, the row switches to "去投标"
			// with the progress ring. The isCharge guard leaves untouched a recycled row that no
			// longer counts down; remainFiveMinutes does nothing.
			timeClockView.getTimeView().setClockListener(new TimerTextView.ClockListener() {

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

}
