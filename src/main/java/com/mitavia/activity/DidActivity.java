/*
 * Runs the bid screen for one borrow: it reads the borrow's terms from the launching intent, loads
 * the account balance and the unused rate coupons, and recomputes expected earnings as the amount
 * is typed. Red envelopes and a rate coupon are picked in other activities (request codes 10010
 * and 10011), and onActivityResult stores the picks in tempList, CurrentInvest, kasiid,
 * useCeilingMoney and interestRateLimit. On submit the amount is checked against the balance, the
 * minimum, the investable amount, the envelope minimum and the coupon ceiling, in that order. It
 * then posts the bid and, on code 0, hands action, req and sign to YiBaoWebViewActivity and
 * closes.
 */
package com.mitavia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.OpenBean;
import com.mitavia.model.RandomBean;
import com.mitavia.model.RateCouponBean;
import com.mitavia.model.RateCouponInfo;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so that each edit of the amount field recomputes expected earnings and
 * any coupon extra earnings.
 */
public class DidActivity extends SlideBaseActivity implements TextWatcher {
	public static final String TAG = "DidActivity";
	private Button didBtn;// 立即投标
	private TextView raiseratesTitle, raiseratesEndTimeShow;
	/**
	 * These are re-parsed from the text views on each validation and are not kept in sync in
	 * between; the coupon row filter reads didInvestmentAmountnumber as last set by isMoneyOk.
	 */
	private float didInvestmentAmountnumber, didDidusableNumber,
			didAlanceNumber;// 投资金额\可投金额\账户余额
	private TextView didbAlanceNumberText, didDidusableNumberText,
			annualizedUnitText;// 账户余额\可用金额\年化收益利率%
	private TextView didProspectiveEarningsNumberText, redenverlopesNumberText,
			useCouponmoneyShow;// 预期收益\红包金额\加息券收益
	private EditText didInvestmentAmountnumberEditText;// 输入框
	private CharSequence temp;// 监听前的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置
	private final int charMaxNum = 10;// 最大输入长度
	private RelativeLayout raiserateslopesLayout, toMyRedEnvelopes;
	private Bundle bundle;
	private Intent toMyRedEnvelopesActivity, toAffirmDidActivity,
			toLoginActivityIntent, toRechargeActivity, toYiBaoIntent,
			toOpeIntent, toIntnet, toKasiDialogActivity;
	private String borrowId, canInvest, interestRate, borrowMonth;
	/**
	 * Read from intent extras, so a missing key gives 0; useCoupon 0 hides the coupon row and
	 * repaymentType 1 selects day-based earnings.
	 */
	private int borrowstatus, duration, repaymentType, borrowMin, useCoupon;// 借款状态，借款期限，还款方式，起投金额，是否可用加息券
	private Context context;
	private ScrollView mainLayout;
	private ImageView didActicityclose;
	private TextView torecharge;// 充值按钮
	private View raiserateslopesLine, redenverlopesLine;
	private String userCookie;
	private LinkedHashMap<String, String> intentmap;
	/**
	 * Rebuilt from tempList at submit time, so clearing it elsewhere only matters until the next
	 * submit.
	 */
	private String HBid = "";// 选中的红包id
	private memberInfoBean memberInfo;
	private OpenBean openBean;
	private boolean isBind;
	/**
	 * Set from the red-envelope result; when null or empty, isRedenverlopesNumberOK imposes no
	 * minimum.
	 */
	private String CurrentInvest;// 红包要求的最低投资金额
	private int useHongbao=0;// 是否使用红包，0：使用；1：不使用
	/**
	 * IDs of the chosen red envelopes; sent to the picker as TEMPLIST so it can show the current
	 * choice, and joined with underscores on submit.
	 */
	private ArrayList<String> tempList = new ArrayList<String>();
	
	//加息券数据
	private RateCouponBean mRateCouponBean;
	/**
	 * Holds only the coupons whose useCeiling is at least the amount; it decides whether the
	 * picker opens and is not passed to it.
	 */
	private List<RateCouponInfo> mCouponInfosfilter;
	private LinkedHashMap<String, String> kasiDialogMap;
	/**
	 * Filled by the coupon result; an empty kasiid means no coupon is chosen and an empty
	 * useCeilingMoney disables the ceiling check.
	 */
	public String kasiid, endTime, interestRateLimit, useCeilingMoney;
	
	/**
	 * Request parameter keys and values for the coupon list: a single request asks for page 1 with
	 * up to 100 coupons of type "0".
	 */
	private String pageNum = "pageIndex";
	// 每页的个数
	private String pageSize = "pageSize";
	// 加息券类型
	private String rateCouponType = "type";
	private int page = 1;
	private int currentPageSize = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_did);
		context = DidActivity.this;
		initStatusBarTint(R.color.bg_status_bar_blue_3D);
		// The launching intent must carry extras; every borrow parameter below comes from this
		// bundle.
		bundle = getIntent().getExtras();
		borrowId = bundle.getString("borrowId");
		useHongbao = bundle.getInt("useHongbao");// 是否使用红包，0：使用；1：不使用
		// canInvestKey and interestRateKey are field initializers at the end of the class, which
		// run at construction, before onCreate reads them.
		canInvest = bundle.getString(canInvestKey);
		interestRate = bundle.getString(interestRateKey);
		borrowstatus = bundle.getInt("borrowstatus");
		duration = bundle.getInt("duration");
		borrowMin = bundle.getInt("borrowMin");
		repaymentType = bundle.getInt("repaymentType");
		borrowMonth=bundle.getString("durationStr");
		useCoupon=bundle.getInt("useCoupon");
		try {
			// borrowMin is capped at canInvest so a nearly full borrow can still be bid. With
			// canInvest "50.6" and borrowMin 100, borrowMin becomes 50. A missing or non-numeric
			// canInvest makes Float.valueOf throw, and borrowMin is then kept as passed.
			if (borrowMin > Float.valueOf(canInvest)) {
				borrowMin = (int) Math.floor(Float.valueOf(canInvest));
			}
		} catch (Exception e) {
		}

		// Each target intent is built once and reused; later putExtras calls merge new values into
		// it.
		toRechargeActivity = new Intent(context, ZhiMaRechargeActivity.class);
		toYiBaoIntent = new Intent(context, YiBaoWebViewActivity.class);
		toOpeIntent = new Intent(context, OpenThirdpartyActivity.class);
		toIntnet = new Intent(context, ZhiMaRechargeActivity.class);
		toKasiDialogActivity = new Intent(context, KasiDialogActivity.class);
		toMyRedEnvelopesActivity = new Intent(context,
				CanUseHongBaoActivity.class);
		userCookie = SharedPreferencesUtil.getString(context,
				"mitavia", "userCookie", "");
		
		// Must follow the extras reads, because initUI shows canInvest and interestRate and uses
		// useHongbao to choose which rows to show.
		initUI();

		// Without a stored cookie the login screen opens with fromTag 1 and this screen finishes;
		// finish() does not return, so the coupon block below still runs in this call.
		if (userCookie == null | userCookie.equals("")) {
			MyDialog.showToast(context, "请先登录");
			toLoginActivityIntent = new Intent(context, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fromTag", 1);
			toLoginActivityIntent.putExtras(bundle);
			context.startActivity(toLoginActivityIntent);
			finish();
		}
		//添加加息券
		if(useCoupon==0){
			raiserateslopesLayout.setVisibility(View.GONE);
			redenverlopesLine.setVisibility(View.GONE);
			DebugLogUtil.d("xxm6", "useCoupon == 0" + useCoupon );
		}else{
			getNetRatecouponInfo(page);
			redenverlopesLine.setVisibility(View.VISIBLE);
			DebugLogUtil.d("xxm6", "useCoupon ！= 0" + "   " + useCoupon );
		}	
	}

	// 初始化界面
	private void initUI() {
		mainLayout = (ScrollView) findViewById(R.id.mainscrollView);
		didActicityclose = (ImageView) findViewById(R.id.didActicity_close);
		torecharge = (TextView) findViewById(R.id.didActicity_torecharge);
		didbAlanceNumberText = (TextView) findViewById(R.id.did_didbalance_numberText);
		didDidusableNumberText = (TextView) findViewById(R.id.did_didusable_numberText);
		didInvestmentAmountnumberEditText = (EditText) findViewById(R.id.did_didinvestmentAmount_number_EditText);
		didProspectiveEarningsNumberText = (TextView) findViewById(R.id.did_prospectiveEarnings_number_textView);
		redenverlopesNumberText = (TextView) findViewById(R.id.did_redenverlopes_numberText);
		annualizedUnitText = (TextView) findViewById(R.id.did_annualized_unitText);
		didBtn = (Button) findViewById(R.id.did_didBtn);
		//加息券，加息券时间，加息券金额
		raiserateslopesLayout=(RelativeLayout) findViewById(R.id.did_raiserateslopes);
		raiseratesTitle=(TextView) findViewById(R.id.did_raiserates_title);
		raiseratesEndTimeShow=(TextView) findViewById(R.id.did_raiserates_dateShow);
		
		// The phone keypad limits the characters offered, but text is still checked with
		// MethodTools.isNumeric before each parse.
		didInvestmentAmountnumberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		didInvestmentAmountnumberEditText.addTextChangedListener(this);
		didDidusableNumberText.setText(canInvest);
		annualizedUnitText.setText(interestRate + "%");
		toMyRedEnvelopes = (RelativeLayout) findViewById(R.id.did_redenverlopes);
		didProspectiveEarningsNumberText.setText(String.valueOf(0.0));
		useCouponmoneyShow=(TextView) findViewById(R.id.did_raiserateslopes_moneyShow);
		//横线
		raiserateslopesLine = findViewById(R.id.did_redenverlopes_line);
		redenverlopesLine=findViewById(R.id.did_raiserateslopes_line);
		
		//判断底部两个使用加息券红包modules是否显示
		if(useHongbao==0){
			//使用红包，显示modules
			raiserateslopesLine.setVisibility(View.VISIBLE);
			toMyRedEnvelopes.setVisibility(View.VISIBLE);
			useCouponmoneyShow.setVisibility(View.VISIBLE);
		}else{
			//不使用红包，隐藏modules
			raiserateslopesLine.setVisibility(View.GONE);
			toMyRedEnvelopes.setVisibility(View.GONE);
			useCouponmoneyShow.setVisibility(View.GONE);
		}
		
		uiClick();
	}

	// 按钮监听
	private void uiClick() {
		// 投标
		didBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userCookie = SharedPreferencesUtil.getString(context,
						"mitavia", "userCookie", "");
				// An empty field reports the minimum amount rather than a parse error, and
				// non-numeric text stops before Float.valueOf is reached.
				if (didInvestmentAmountnumberEditText.getText().toString() == null
						||didInvestmentAmountnumberEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "起投金额" + borrowMin + "元");
				} else if(!MethodTools.isNumeric(didInvestmentAmountnumberEditText.getText().toString())){
					MyDialog.showToast(context, "投资金额必须为1的整数倍!");
				}else {
					didInvestmentAmountnumber = Float
							.valueOf(didInvestmentAmountnumberEditText
									.getText().toString());
					// The balance is parsed from the text that getMemberInfo fills in, and the
					// investable amount from the canInvest text set in initUI.
					didAlanceNumber = Float
							.valueOf(didbAlanceNumberText.getText().toString());// 账户余额
					didDidusableNumber = Float
							.valueOf(didDidusableNumberText.getText()
									.toString());// 可投金额
					// Example: balance 500, minimum 100, investable 2000 and amount 600 stops at
					// the first check; amount 50 stops at the minimum check.
					if (didInvestmentAmountnumber > didAlanceNumber) {
						MyDialog.showToast(context, "投标金额不能大于可用金额");
					}else if(didInvestmentAmountnumber < borrowMin){
						MyDialog.showToast(context, "起投金额" + borrowMin + "元");
					}else if(didInvestmentAmountnumber > didDidusableNumber){
						MyDialog.showToast(context, "投标金额不能大于可投金额");
					} else if (didInvestmentAmountnumber > didAlanceNumber) {
						MyDialog.showToast(context, "投标金额不能大于可用金额");
					}else if(didInvestmentAmountnumber < borrowMin){
						MyDialog.showToast(context, "起投金额" + borrowMin + "元");
					}else if(didInvestmentAmountnumber > didDidusableNumber){
						MyDialog.showToast(context, "投标金额不能大于可投金额");
					}//如果投资金额小于已选红包要求的金额，则弹出提示框
					else if(!isRedenverlopesNumberOK(didInvestmentAmountnumber)){
						currentInvestshowDialog() ;
					}else if(!isKasiNumberOK(didInvestmentAmountnumber)){
						showkaisDialog();
						DebugLogUtil.d("xxm", "!!!!!!!!!!!!!!!");
					} else {
						// Starts from the common parameter map that StaticData.data builds and
						// adds the bid fields to it.
						intentmap = StaticData.data(context);
						// 编号
						intentmap.put("borrow_id", borrowId);
						// 投标金额
						intentmap.put("money",
								String.valueOf(didInvestmentAmountnumber));
						// 加息券id
						if (TextUtils.isEmpty(kasiid)) {
							intentmap.put("userCouponId", "");
						} else {
							intentmap.put("userCouponId", kasiid);
						}						
						// 红包id，多个以下划线连接
						HBid=getCheckedItemRedEnvelopeId(tempList);
						intentmap.put("hongbao_id",  HBid == null ? "" : HBid);
						DebugLogUtil.d("xxm", "intentmap" + intentmap.toString());
						postMoney(ConstantData.investmoneyUrlID, intentmap);
					}
				}
			}
		});
		// 选择红包
		toMyRedEnvelopes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 投资金额
				if(TextUtils.isEmpty(didInvestmentAmountnumberEditText.getText().toString())){
					didInvestmentAmountnumber = 0;
				}else if(!MethodTools.isNumeric(didInvestmentAmountnumberEditText.getText().toString())){
					MyDialog.showToast(context, "投资金额必须为1的整数倍!");
					return;
				}else{
					didInvestmentAmountnumber = Float.valueOf(didInvestmentAmountnumberEditText.getText().toString());
				}
				didAlanceNumber = Float.valueOf(didbAlanceNumberText.getText()
						.toString());// 账户余额
				didDidusableNumber = Float.valueOf(didDidusableNumberText
						.getText().toString());// 可投金额
				if (didInvestmentAmountnumber > didAlanceNumber) {
					MyDialog.showToast(context, "投标金额不能大于可用金额");
				} else if (didInvestmentAmountnumber > didDidusableNumber) {
					MyDialog.showToast(context, "投标金额不能大于可投金额");
				}  else {
					bundle = new Bundle();
					bundle.putString("investMoney",
							didInvestmentAmountnumberEditText.getText()
									.toString());
					bundle.putString("borrowid", borrowId);
					bundle.putString("borrowMon", borrowMonth);
					bundle.putStringArrayList("TEMPLIST", tempList);
					toMyRedEnvelopesActivity.putExtras(bundle);
					// Request code 10010 routes the reply to the red-envelope branch of
					// onActivityResult.
					startActivityForResult(toMyRedEnvelopesActivity, 10010);		
					HBid=null;		
				}

			}
		});
		// 背景监听
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Util.closeKeyboard(context, didInvestmentAmountnumberEditText);
				return false;
			}
		});
		// 关闭
		didActicityclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		torecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toRecharge();
			}
		});
		raiserateslopesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isMoneyOk also refreshes didInvestmentAmountnumber, which the filter below
				// compares with each coupon's useCeiling.
				if (isMoneyOk()) {
					mCouponInfosfilter = new ArrayList<RateCouponInfo>();
					if(mRateCouponBean.msg.list!=null&&mRateCouponBean.msg.list.size()>0){
						for (int i = 0; i < mRateCouponBean.msg.list.size(); i++) {
							// Example: amount 5000 with coupons whose ceilings are 3000 and 10000
							// keeps only the 10000 coupon.
							if (didInvestmentAmountnumber <= Float
								.valueOf(mRateCouponBean.msg.list.get(i).useCeiling)) {
							mCouponInfosfilter.add(mRateCouponBean.msg.list
									.get(i));
						}
					}
					// With nothing that fits, the row's title, end time and extra earnings text
					// are reset and the picker is not opened.
					if (mCouponInfosfilter.size() == 0) {
						MyDialog.showToast(context, "没有找到合适的加息券");
						raiseratesTitle.setText("选择加息券");
						raiseratesEndTimeShow.setText("");
						useCouponmoneyShow.setText("");
						return;
					}
					bundle = new Bundle();
					bundle.putFloat("money", didInvestmentAmountnumber);
					bundle.putString("kasiid", kasiid);
					toKasiDialogActivity.putExtras(bundle);
					// The picker gets only the amount and the current kasiid; any request code
					// other than 10010 is handled as a coupon result.
					startActivityForResult(toKasiDialogActivity, 10011);
					
				}
				}
			}
		});
	}

	// 编辑框监听器
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Setting the selection to its end collapses any selection so the cursor stays put after
		// each edit.
		editStart = didInvestmentAmountnumberEditText.getSelectionStart();
		editEnd = didInvestmentAmountnumberEditText.getSelectionEnd();
		didInvestmentAmountnumberEditText.setSelection(editEnd);
		DebugLogUtil.d("xxm", "interestRate:" + interestRate);
		if(MethodTools.isNumeric(didInvestmentAmountnumberEditText.getText().toString())){
			setAmountnumber(didInvestmentAmountnumberEditText.getText()
				.toString());
		}
		
		// Example: coupon rate "1.5", amount 10000, duration 3 and repaymentType not 1 gives 10000
		// × 0.015 / 12 × 3 = 37.50, shown as "，加息券额外收益 37.50 元".
		if(MethodTools.isNumeric(didInvestmentAmountnumberEditText.getText().toString())&&!TextUtils.isEmpty(interestRateLimit)){
			useCouponmoneyShow.setText(""+useCouponmoney(didInvestmentAmountnumberEditText
					.getText().toString(), interestRateLimit, duration));
		}
	}

	/**
	 * Posts the bid with the stored cookie; the progress dialog shown here is dismissed in the
	 * response and error handlers.
	 */
	private void postMoney(int urlid, LinkedHashMap<String, String> intentmap) {
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm6", "response" + response.toString());
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<OpenBean>() {
							}.getType();
							openBean = gson.fromJson(response.toString(), type);
							DebugLogUtil.d("xxm", "投标" + response.toString());
							// Only code 0 moves on to the payment page; any other code just
							// dismisses the progress dialog and leaves the screen open.
							if (openBean.getCode() == 0) {
								bundle = new Bundle();
								bundle.putString("action", openBean.getMsg()
										.getAction());
								bundle.putString("req", openBean.getMsg()
										.getReq().replace("\\", " ").trim());
								bundle.putString("sign",
										openBean.getMsg().getSign()
												.replace("\\", " ").trim());
								// Tag 3 is what the web view activity receives for this bid flow.
								bundle.putInt("tag", 3);
								toYiBaoIntent.putExtras(bundle);
								MyDialog.dismissProgressDialog();
								startActivity(toYiBaoIntent);
								finish();
							}

							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean = gson.fromJson(
									response.toString(), type);
							MyDialog.showToast(context, randomBean.getMsg());
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(context);
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("xxm6", "Response.ErrorListener()");

					}
				}, intentmap);
		userCookie = SharedPreferencesUtil.getString(context,
				"mitavia", "userCookie", "");
		// Without a cookie the request is never queued and a network error is shown instead.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.netErrorShow(context);
			DebugLogUtil.d("xxm6", "TextUtils.isEmpty(userCookie) == null");
		}
	}
	/**
	 * Loads member info, saves the bind flag for toRecharge, and writes the formatted balance that
	 * submit validation later parses; request errors are ignored.
	 */
	private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap) {

		
			JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
					DataInterface.url(urlid, null),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<memberInfoBean>() {
								}.getType();
								memberInfo = gson.fromJson(
										response.toString(), type);
								// Any code of zero or more counts as success, and the stored
								// accountMoney preference is reset to "".
								if (memberInfo.getCode() >= 0) {
									SharedPreferencesUtil
											.setString(
													context,
													"mitavia",
													"accountMoney",
													"");
									// isBind arrives as text: "0" stores false and any other
									// number stores true.
									if (Integer.valueOf(memberInfo.getMsg()
											.getIsBind()) == 0) {
										SharedPreferencesUtil.setBoolean(
												context, "mitavia",
												"isBind",
												false);
									} else {
										SharedPreferencesUtil.setBoolean(
												context, "mitavia",
												"isBind",
												true);
									}
									didbAlanceNumberText.setText(MethodTools.getDecimalFormat(
											memberInfo.getMsg().getAccountMoney()) );
								}
								MyDialog.dismissProgressDialog();
							} catch (Exception e) {
								Gson gson = new Gson();
								Type type = new TypeToken<RandomBean>() {
								}.getType();
								RandomBean randomBean = gson.fromJson(
										response.toString(), type);
								MyDialog.showToast(context, randomBean.getMsg());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					}, intentmap);
			userCookie = SharedPreferencesUtil.getString(context,
					"mitavia", "userCookie", "");
			if (!TextUtils.isEmpty(userCookie)) {
				jsonObjectPostRequest.setSendCookie(userCookie.trim());
				VolleyUtil.getInstance(context).getmRequestQueue()
						.add(jsonObjectPostRequest);
			}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		userCookie = SharedPreferencesUtil.getString(context,
				"mitavia", "userCookie", "");
		// Runs on every start, so the balance is refreshed after returning from recharge or the
		// payment page.
		getMemberInfo(ConstantData.memberInfoSelectUrlId, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes earnings for whatever amount is already in the field when the screen comes
		// back.
		setAmountnumber(didInvestmentAmountnumberEditText.getText().toString());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void finish() {
		super.finish();
	}

	// 处理红包和加息券的选择结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Red-envelope result: the amount is raised to the envelope's minimum when needed.
		// Example: typed 200 with a 500 minimum sets the field to 500; typed 800 keeps 800; an
		// empty field counts as 0 and gets 500.
		if (requestCode == 10010) {
			if (resultCode == Activity.RESULT_OK) {
				String initinvestmentAmountnumber = didInvestmentAmountnumberEditText.getText().toString();
				int oldInvestmentAmountnumber ;//初始化投资金额 
				int newCurrentInvest;   //红包要求的最低投资金额
				if(TextUtils.isEmpty(initinvestmentAmountnumber)){
					oldInvestmentAmountnumber = 0;
					newCurrentInvest = Integer.valueOf(data.getStringExtra("CurrentInvest"));
				}else{
					oldInvestmentAmountnumber = Integer.valueOf(initinvestmentAmountnumber);
					newCurrentInvest = Integer.valueOf(data.getStringExtra("CurrentInvest"));
				}
				CurrentInvest=data.getStringExtra("CurrentInvest");
				if(oldInvestmentAmountnumber >=newCurrentInvest){
					didInvestmentAmountnumberEditText.setText(""+ oldInvestmentAmountnumber);//设置投资金额为初始化的投资金额
				}else{
					didInvestmentAmountnumberEditText.setText(data.getStringExtra("CurrentInvest"));//“现在的投资金额”
				}
				
				// An Amount of "0" clears the label; otherwise it reads, for example, "20元".
				redenverlopesNumberText.setText(data.getStringExtra("Amount")
						.equals("0") ? "" : data.getStringExtra("Amount")
						+ "元");				
				// 红包金额大于0时保存所选红包id，否则清空
				if(Integer.valueOf(data .getExtras().getString("Amount")) > 0){
					tempList = data .getExtras().getStringArrayList("HBID");//返回选择红包信息
				}else{
					tempList.clear();
				}
				// The setText calls above already triggered afterTextChanged; this repeats the
				// earnings update for the final text.
				setAmountnumber(didInvestmentAmountnumberEditText.getText().toString());
			}
			} else {
			// 加息券选择结果
			if(resultCode == Activity.RESULT_OK){
				// Coupon result: these four values are what the submit checks, the amount watcher
				// and the coupon row all read.
				kasiid = data.getExtras().getString("kasiid");
				endTime = data.getExtras().getString("endTime");
				interestRateLimit = data.getExtras().getString("interestRateLimit");
				useCeilingMoney = data.getExtras().getString("useCeiling");
				DebugLogUtil.d("xxm6", "interestRateLimit"+ interestRateLimit + "kasiid" + kasiid);
				// An empty kasiid means the picker returned without a coupon, so the row goes back
				// to its prompt.
				if(TextUtils.isEmpty(kasiid)){
					raiseratesTitle.setText("选择加息券");
					raiseratesEndTimeShow.setText("");
					useCouponmoneyShow.setText("");
				}else{
					// The title shows the coupon rate, for example "1.5%加息券", and endTime is
					// parsed as a long and formatted by MethodTools.dateTime.
					raiseratesTitle.setText(interestRateLimit + "%加息券");
					raiseratesEndTimeShow.setText("有效时间至:"
							+ MethodTools.dateTime(Long.valueOf(endTime)));
					if(!TextUtils.isEmpty(didInvestmentAmountnumberEditText.getText().toString())&&!TextUtils.isEmpty(interestRateLimit)){
						useCouponmoneyShow.setText(useCouponmoney(didInvestmentAmountnumberEditText
								.getText().toString(), interestRateLimit, duration));
					}
				}
			}
		}
	}

	// 判断，赋值
	private void setAmountnumber(String Amountnumber) {
		// Empty text clears the earnings, numeric text recomputes them, and any other text leaves
		// the last value; the cursor is always moved to the end of the selection.
		if (Amountnumber == null || Amountnumber.equals("")) {
			didProspectiveEarningsNumberText.setText(String.valueOf(""));
		} else if (MethodTools.isNumeric(Amountnumber)) {
			float rate = Float.valueOf(interestRate);
			float principal = Float.valueOf(Amountnumber);
			float earningsNumber = earnings(principal, rate, duration);
			// Two decimals with rounding, so 66.666 is shown as "66.67".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String Number = String.valueOf(decimalFormat
					.format(earningsNumber));
			didProspectiveEarningsNumberText.setText(Number);
		}
		editEnd = didInvestmentAmountnumberEditText.getSelectionEnd();
		didInvestmentAmountnumberEditText.setSelection(editEnd);
	}
	
	// 预期收益计算 按天：投资金额*年化收益*期限/360，按月：投资金额*年化收益*期限/12
	private float earnings(float principal, float rate, int month) {
		DebugLogUtil.d("xxm", "投资金额 " + principal + "年化" + rate+"时间"+month);
		float year = 360;
		float yearrate = rate / 100;
		float earnings = 0;
		if (repaymentType == 1) {
			earnings = (principal * yearrate / year) * month;
		} else {
			DebugLogUtil.d("xxm", "月标处理");
			earnings = (principal * yearrate / 12) * month;
		}
		return earnings;
		
	}
	
	//跳转到充值界面
	private void toRecharge() {
		// The bind flag defaults to true when it has not been stored yet; false asks first whether
		// to open a payment account and passes the stored phone number.
		isBind = SharedPreferencesUtil.getBoolean(context, "mitavia",
				"isBind", true);
		if (!isBind) {
			Dialog alertDialog = new AlertDialog.Builder(context)
					.setMessage("您尚未开通第三方支付账户，是否立即开通？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Bundle bundle = new Bundle();
									bundle.putString(
											"cellPhoneStr",
											SharedPreferencesUtil.getString(
													context, "mitavia",
													StaticData.USERPHONENUM, ""));
									toOpeIntent.putExtras(bundle);
									startActivity(toOpeIntent);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
		} else if(memberInfo != null&&memberInfo.getMsg().getAccountMoney() != null
				&& !memberInfo.getMsg().getAccountMoney().equals("")){
			bundle = new Bundle();
			bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());
			bundle.putInt("tagKey", 0);
			toIntnet.putExtras(bundle);
			startActivity(toIntnet);
		}
	}
	
	// 判断输入的金额是否超过了可用余额和可投余额
	private boolean isMoneyOk() {
		// Uses the same order as submit but without the envelope and coupon checks; as a side
		// effect it updates the three amount fields.
		boolean isOk = false;
		// 如果没有输入投资金额
		if (TextUtils.isEmpty(didInvestmentAmountnumberEditText.getText()
				.toString())) {
			MyDialog.showToast(context, "请输入投标金额");
		} else if (!MethodTools.isNumeric(didInvestmentAmountnumberEditText.getText()
				.toString())) {
			MyDialog.showToast(context, "投资金额必须为1的整数倍!");
		} else {
			didInvestmentAmountnumber = Float
					.valueOf(didInvestmentAmountnumberEditText.getText()
							.toString());// 投资金额
			didAlanceNumber = Float
					.valueOf(didbAlanceNumberText.getText().toString());// 账户余额
			didDidusableNumber = Float.valueOf(didDidusableNumberText.getText()
					.toString());// 可投金额
			// 如果投资金额大于账户余额
			if (didInvestmentAmountnumber > didAlanceNumber) {
				MyDialog.showToast(context, "投标金额不能大于可用金额");
				// 如果投资金额小于起投金额
			} else if (didInvestmentAmountnumber < borrowMin) {
				MyDialog.showToast(context, "起投金额" + borrowMin + "元");
				// 如果投资金额大于可投余额
			} else if (didInvestmentAmountnumber > didDidusableNumber) {
				MyDialog.showToast(context, "投标金额不能大于可投金额");
			}else {
				isOk = true;
			}
		}
		return isOk;
	}
	
	
	// 获得未使用的加息券信息
	private void getNetRatecouponInfo(int page) {
		// Builds the coupon list request from the common map plus page 1, page size 100 and type
		// "0".
		kasiDialogMap = StaticData.data(context);
		kasiDialogMap.put(pageNum, new StringBuilder(String.valueOf(page))
				.toString());
		kasiDialogMap.put(pageSize, new StringBuilder(
				String.valueOf(currentPageSize)).toString());
		kasiDialogMap.put(rateCouponType, "0");
		getUnUsedRateCoupon(ConstantData.RATECOUPON_INFO_ID, kasiDialogMap);
	}
	// 判断是否可使用加息券
		private void getUnUsedRateCoupon(int urlid,
				LinkedHashMap<String, String> intentmap) {

			// The row is shown only for code 0 with a non-empty list; any other code, a null bean
			// or a JSON error hides it. A network error shows a message and leaves visibility
			// unchanged.
			JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
					DataInterface.url(urlid, null),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int resCode = response.getInt("code");
								if (resCode == 0) {
									Gson gson = new Gson();
									Type type = new TypeToken<RateCouponBean>() {
									}.getType();
									mRateCouponBean = gson.fromJson(
											response.toString(), type);
									DebugLogUtil.d("xxm7", "加息券"
											+ response.toString());
									if(mRateCouponBean == null){
										raiserateslopesLayout.setVisibility(View.GONE);
									}else if(mRateCouponBean.msg.list != null
											&&mRateCouponBean.msg.list.size() > 0){
										raiserateslopesLayout
										.setVisibility(View.VISIBLE);
										raiseratesTitle.setText( "选择加息券");
										DebugLogUtil.d("xxm7", "加息券2");
									}else{
										raiserateslopesLayout.setVisibility(View.GONE);
										DebugLogUtil.d("xxm7", "加息券1");
									}
								} else {
									raiserateslopesLayout.setVisibility(View.GONE);
									DebugLogUtil.d("xxm7", "加息券3");
								}
							} catch (JSONException e) {
								raiserateslopesLayout.setVisibility(View.GONE);
								DebugLogUtil.d("xxm7", "加息券4");
							}
							DebugLogUtil.d("xxm7", "加息券5");
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							MyDialog.netErrorShow(context);
						}
					}, intentmap);
			// Unlike the other requests, this one is queued even without a cookie; the cookie is
			// attached only when present.
			if (!TextUtils.isEmpty(userCookie)) {
				jsonObjectPostRequest.setSendCookie(userCookie);
			}
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		}
		
		/**
		 * Confirm keeps the typed amount and drops the envelope choice, so the next submit sends
		 * no envelope; cancel puts back the envelope's minimum amount. Either way the user must
		 * press submit again.
		 */
		private void  currentInvestshowDialog() {
			Dialog alertDialog = new AlertDialog.Builder(context)
					.setMessage("您当前所选红包至少投资"+ CurrentInvest  +"元方可使用，更改投资金额后，需要重新选择红包，您确定更改投资金额吗？")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						 //点击确定当前红包选择个数和金额为空
							redenverlopesNumberText.setText("");
							String newInitMoney = didInvestmentAmountnumberEditText.getText().toString();
							// Setting the same text fires afterTextChanged again, which refreshes
							// the earnings.
							didInvestmentAmountnumberEditText.setText( newInitMoney);
							setAmountnumber(newInitMoney);
						  // 清空已选红包
							tempList.clear();
							DebugLogUtil.d("xxm8", "tempList.clear()" + tempList.size());
							HBid= null;
							CurrentInvest=null;
							
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// 取消时投资金额恢复为红包要求的金额
									didInvestmentAmountnumberEditText.setText(CurrentInvest);	
									setAmountnumber(CurrentInvest);//设置预期收益
								}
							}).create();
			alertDialog.show();
		}
		
		// 判断投资金额是否满足所选红包的最低投资要求
		private boolean isRedenverlopesNumberOK(float initMoney) {
			boolean isRedenverlopesNumberOK = true;
			if(TextUtils.isEmpty(CurrentInvest)){
				return true;
			}else if(initMoney <Float.valueOf(CurrentInvest)){//输入金额小于当前选择红包的可用金额
				return false;
			}
			return isRedenverlopesNumberOK;
		}
		/**
		 * Clearing kasiid and useCeilingMoney makes the next submit pass isKasiNumberOK and send
		 * an empty userCouponId.
		 */
		private void  showkaisDialog() {
			Dialog alertDialog = new AlertDialog.Builder(context)
					.setMessage("投资金额大于"+ useCeilingMoney +"元，不满足所选加息券使用条件。请重新选择加息券")
					.setPositiveButton("重新选择",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							raiseratesTitle.setText( "选择加息券");
							raiseratesEndTimeShow.setText("");
							kasiid="";
							useCeilingMoney="";
						}
					}).create();
			alertDialog.show();
		}
	
	//判断使用加息券投资金额是否满足投标条件
			private boolean isKasiNumberOK(float initMoney) {
				boolean isKasiNumberOK = true;
				if(TextUtils.isEmpty(useCeilingMoney)){
					return true;
				}else if(initMoney >Float.valueOf(useCeilingMoney)){//输入金额大于当前选择加息券使用期望金额时
					return false;
				}
				return isKasiNumberOK;
			}
			// 加息券额外收益计算
			private String useCouponmoney(String initmoney,String useCeilingMoney,int month){
				float initmoneyFloat = Float.valueOf(initmoney);
				float useCeilingMoneyFloat = Float.valueOf(useCeilingMoney);
				float year=360;
				float yearrate=useCeilingMoneyFloat/100;
				float earnings = 0;
				if(repaymentType==1){
					earnings=(initmoneyFloat*yearrate/year)*month;
				}else{
					DebugLogUtil.d("xxm", "月标处理");
					earnings=(initmoneyFloat*yearrate/12)*month;
				}
				DecimalFormat decimalFormat=new DecimalFormat("0.00");
				String Number = String.valueOf(decimalFormat.format(earnings));
				return "，加息券额外收益 "+Number+" 元";
			}
			//获取checkbox中的红包id
			public String getCheckedItemRedEnvelopeId(ArrayList<String> tempList) {
				if(tempList!=null&&tempList.size()>0){
					StringBuilder idString = new StringBuilder();
					int count = tempList.size();
					for (int i = 0; i < count; i++) {
						idString.append(tempList.get(i) + "_");
					}
					return idString.toString();
				}else{
					return "";
				}
			}
			private String canInvestKey = "canInvest";
			private String interestRateKey = "interestRate";
}
