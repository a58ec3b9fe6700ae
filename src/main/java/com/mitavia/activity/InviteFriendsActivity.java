/*
 * Shows the invite-friends rebate page: onCreate reads the saved user cookie, binds the views,
 * wires the clicks and, when a network is available, posts one request for the rebate info. The
 * response callback parses the JSON with Gson, caches the first share entry in fields and hands
 * the bean to the main-thread Handler through a Message, whose code picks between filling and
 * clearing the page. The click handlers read the cached share fields, so before a good response
 * arrives they fall back: the invite button shows the network dialog and the record pages get a
 * null bundle. A per-user preference flag opens a guide screen on the first successful load.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.LruCachImage.ImageFactroy;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.InviteFriendBean;
import com.mitavia.model.InviteFriendShareContentBean;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InviteFriendsActivity extends SlideBaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate before any other use; the listeners, callbacks and handler all pass
	 * it as their context.
	 */
	private Context						mContext;
	private TitleBar					title;
	// 邀请好友
	private Button						inviteFriendView;
	private InviteFriendBean			inviteFriendBean;
	// 活动规则
	private TextView					mActivity_rules_Content;
	private TextView					inviteCodeView;	// 邀请码
	private TextView					inviteRationView;
	private TextView					allMoneyView;
	private TextView					todayMoneyView;
	private TextView					allCountView;
	private TextView					todayCountView;
	/**
	 * Stays empty until onCreate loads it; an empty value means the request is sent without a
	 * cookie.
	 */
	private String						userCookie		= "";

	/**
	 * Null until a response is parsed; the click handlers test it to tell whether share data has
	 * loaded.
	 */
	private List<InviteFriendShareContentBean>	shareContentList;		// 要分享的内容的集合
	/**
	 * These four copy the fields of the first share entry and stay null if the list is missing or
	 * empty, because get(0) then throws inside the caught block.
	 */
	private String						shareTitle;
	private String						shareSubTitle;
	private String						shareImageUrl;
	private String						shareStrUrl;
	
	private ImageView 					bannerView;
	
	private RelativeLayout 				ifLayout1;
	private RelativeLayout 				ifLayout2;
	private RelativeLayout 				ifLayout3;
	private RelativeLayout 				ifLayout4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend);
		mContext = this;
		initStatusBarTint();
		// Must run before getRebateInfoContent, which reads userCookie when it builds the request.
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
		initUI();
		uiClick();
		// Without a connection only the error dialog is shown, so the views stay empty and
		// shareContentList stays null.
		if (NetworkUtil.isNetwork(mContext)) {
			{ 	// 邀请的信息
				getRebateInfoContent();
			}
		} else {
			MyDialog.netErrorShow(mContext);
		}
		
		{   //新手指引显示期间暂时禁用侧滑
			String userIdTag = SharedPreferencesUtil.getString(mContext, "mitavia", StaticData.USERPHONENUM, "");
			// The flag key appends the stored phone number to the guide prefix, so each user has
			// their own flag; the default true means the guide has not been shown yet.
			if(SharedPreferencesUtil.getBoolean(mContext, "mitavia", "ZM_IS_NEW_GUIDE"+userIdTag, true)){
				m_slidView.setIsEnable(false);
				// Sliding stays disabled for the 2000 ms this thread sleeps, and is then enabled
				// again.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							m_slidView.setIsEnable(true);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	private void initUI() {
        title = (TitleBar)findViewById(R.id.invitefriend_titleBar);
        title.setTitleText(mContext, "邀请好友获返利");
        
		mActivity_rules_Content = (TextView) findViewById(R.id.tv_invitefriend_activity_rules_view);
		inviteCodeView = (TextView) findViewById(R.id.tv_invitefriend_invitecode);
		inviteRationView = (TextView) findViewById(R.id.tv_invitefriend_inviteration);
		allMoneyView = (TextView) findViewById(R.id.tv_invitefriend_rebate_total_value);
		todayMoneyView = (TextView) findViewById(R.id.tv_invitefriend_rebate_today);
		todayMoneyView = (TextView) findViewById(R.id.tv_invitefriend_rebate_today);
		allCountView = (TextView) findViewById(R.id.tv_invitefriend_invite_total_);
		todayCountView = (TextView) findViewById(R.id.tv_invitefriend_invite_today_value);
		inviteFriendView = (Button) findViewById(R.id.btn_invitefriend_invite);
		
		ifLayout1 = (RelativeLayout) findViewById(R.id.rl_invitefriend_layout1);
		ifLayout2 = (RelativeLayout) findViewById(R.id.rl_invitefriend_layout2);
		ifLayout3 = (RelativeLayout) findViewById(R.id.rl_invitefriend_layout3);
		ifLayout4 = (RelativeLayout) findViewById(R.id.rl_invitefriend_layout4);
		
		bannerView = (ImageView) findViewById(R.id.iv_invitefriend_banner);
		// The banner is as wide as the screen, with its height taken from getViewHeight, and
		// CENTER_CROP fills that box.
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(StaticData.getScreenWidth(),getViewHeight()));
		bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
	}
	/**
	 * 获取顶部banner的高度
	 * @return
	 */
	public int getViewHeight() {
		// Height is width times 0.28, truncated by the int cast: a 1080 px screen gives (int)302.4
		// = 302.
		float radio = 0.28F;
		return (int)(StaticData.getScreenWidth()*radio);
	}

	/*
	 * ui点击事件
	 */
	private void uiClick() {
		
		title.setRightText(mContext, "邀请记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 一个分享list
				Bundle bundle = null;
				// Only the first share entry is passed on; RebateActivity gets a null bundle if no
				// data has loaded.
				if (shareContentList!=null&&shareContentList.size()>0) {
					 bundle = new Bundle();
					bundle.putSerializable("shareContent", shareContentList.get(0));
				}
				RebateActivity.startRebateActivity(mContext, bundle);
			}
		});
		title.setRightTextColor(mContext, getResources().getColor(R.color.bg_blue_3D));
		
		// Back finishes this activity and plays the given transition animations.
		title.setLeftImageview(mContext, R.drawable.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteFriendsActivity.this.finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		
		inviteFriendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 一个分享list
				if (shareContentList != null) {
					// 启动分享SDK
					Util.showShare(mContext, false, null, shareTitle, shareImageUrl, shareSubTitle, shareStrUrl);
				} else {
					MyDialog.netErrorShow(mContext);
				}
			}
		});
		// All four layouts route to this activity's onClick(View), which switches on the view id.
		ifLayout1.setOnClickListener(this);
		ifLayout2.setOnClickListener(this);
		ifLayout3.setOnClickListener(this);
		ifLayout4.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The handler is created while the activity is built, and its message code is the server's
	 * code: 0 fills the page from the bean in msg.obj, -2 clears every field.
	 */
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									case 0:
										inviteFriendBean = (InviteFriendBean) msg.obj;
										inviteCodeView.setText(inviteFriendBean.getMsg().inviteCode);
										// Numbers are turned into strings, then formatted by
										// MethodTools; only the ratio gets a "%" suffix.
										inviteRationView.setText(MethodTools.getDecimalDegital(inviteFriendBean.getMsg().getInviteRation()+"")+"%");
										allMoneyView.setText(MethodTools.getDecimalDegital(inviteFriendBean.getMsg().getAllMoney()+""));
										todayMoneyView.setText(MethodTools.getDecimalDegital(inviteFriendBean.getMsg().getTodayMoney()+""));
										allCountView.setText(inviteFriendBean.getMsg().getAllCount()+"");
										todayCountView.setText(inviteFriendBean.getMsg().getTodayCount()+"");
										// Line breaks marked with "|" become plain newlines, then
										// every space is removed: "a|\r\nb c" becomes "a\nbc".
										String str = inviteFriendBean.getMsg().getActiveRule().replace("|\r\n", "\n").replace("|\n", "\n").replace(" ", "");
										mActivity_rules_Content.setText(str);
										
										ImageFactroy factroy = ImageFactroy.getInstance(mContext);
										// The local banner drawable is passed as the fallback
										// image while the server URL loads.
										factroy.getBitmap(inviteFriendBean.getMsg().bannerUrl, bannerView, R.drawable.invitefriend_banner);
										
										//加载新手指引页面
										{
											String userIdTag = SharedPreferencesUtil.getString(mContext, "mitavia", StaticData.USERPHONENUM, "");
											// This is the same per-user flag read in onCreate; the
											// guide opens 500 ms later, and the flag is cleared at
											// once so later loads skip it.
											if(SharedPreferencesUtil.getBoolean(mContext, "mitavia", "ZM_IS_NEW_GUIDE"+userIdTag, true)){
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														Intent intent = new Intent(mContext, InviteFriendGuideActivity.class);
														startActivity(intent);
													}
												}, 500);
												SharedPreferencesUtil.setBoolean(mContext, "mitavia", "ZM_IS_NEW_GUIDE"+userIdTag, false);
											}
										}
										break;
									case -2:
										MyDialog.showToast(mContext, "获取邀请返利信息异常");
										inviteCodeView.setText("");
										inviteRationView.setText("");
										allMoneyView.setText("");
										todayMoneyView.setText("");
										allCountView.setText("");
										todayCountView.setText("");
										mActivity_rules_Content.setText("");
										// Only focus is removed; the button's click listener stays
										// set.
										inviteFriendView.setFocusable(false);// 邀请好友按钮不再获取焦点
										break;
									default:
										break;
									}
								}
							};

	/**
	 * 获取返利说明
	 */
	private void getRebateInfoContent() {
		// The only body parameter is useType=app, and the URL comes from DataInterface for the
		// rebate-info id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("useType", "app");
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(ConstantData.INVITEFRIEND_REBATEINFO_ID, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A bean without a msg or with an empty share list throws here; the
						// exception is only printed, so the share fields keep their earlier
						// values.
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<InviteFriendBean>() {
							}.getType();
							inviteFriendBean = gson.fromJson(response.toString(), type);
							shareContentList = inviteFriendBean.getMsg().getShareUrls();
							shareTitle = shareContentList.get(0).getTitle();
							shareSubTitle = shareContentList.get(0).getSubTitle();
							shareImageUrl = shareContentList.get(0).getImageUrl();
							shareStrUrl = shareContentList.get(0).getUrl();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A separate try lets a parsed bean still reach the handler when its share
						// list was unusable.
						try {
							Message message = Message.obtain();
							message.obj = inviteFriendBean;
							// The server's code string becomes the message type. The handler only acts
							// on 0 (fill the page) and -2 (clear it). Any other code is ignored. A
							// non-numeric code or a missing bean sends no message.
							message.what = Integer.valueOf(inviteFriendBean.getCode());
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.netErrorShow(mContext);
					}
				}, params);
		// The cookie header is set only when a cookie was saved.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		// The request joins the shared Volley queue held by VolleyUtil, which sends it.
		VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonObjectPostRequest);
	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle = null;
		// Layouts 1 and 2 open the trade record screen with the flag strings "100" and "101";
		// layouts 3 and 4 open RebateActivity the same way as the title's right text.
		switch (arg0.getId()) {
		case R.id.rl_invitefriend_layout1:
			displayTradrecordActivity("100");
			break;
		case R.id.rl_invitefriend_layout2:
			displayTradrecordActivity("101");
			break;
		case R.id.rl_invitefriend_layout3:
			// 一个分享list
			if (shareContentList!=null&&shareContentList.size()>0) {
				 bundle = new Bundle();
				bundle.putSerializable("shareContent", shareContentList.get(0));
			}
			RebateActivity.startRebateActivity(mContext, bundle);
			break;
		case R.id.rl_invitefriend_layout4:
			// 一个分享list
			if (shareContentList!=null&&shareContentList.size()>0) {
				 bundle = new Bundle();
				bundle.putSerializable("shareContent", shareContentList.get(0));
			}
			RebateActivity.startRebateActivity(mContext, bundle);
			break;

		default:
			break;
		}

	}
	/**
	 * 展示交易记录
	 */
	private void displayTradrecordActivity(String flag) {
		// TradRecordActivity.newIntent builds the intent, so the flag is passed through unchanged.
		Intent intent = TradRecordActivity.newIntent(mContext, flag);
		startActivity(intent);
	}

}
