/*
 * Shows how many red envelopes and rate coupons the user has waiting, and opens the list screen
 * for either one. onCreate builds the views and click handlers before it posts the count request,
 * because the request's callbacks write straight into the two count labels. A reply with code 0 is
 * parsed into a CardCVoucherBean and shown. A network error, like a null bean, sets both labels to
 * zero. Tapping a row starts the matching activity with the forward slide animation.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.CardCVoucherBean;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardVoucherActivity extends SlideBaseActivity implements
		View.OnClickListener {

	private TitleBar title;

	private RelativeLayout mRedEnvelopeLayout, mRateCouponLayout;

	private TextView mRateCouponCount, mRedEnvelopeCount;

	/**
	 * Cookie read from the "mitavia" preferences; when it is empty, no cookie is sent with the
	 * count request.
	 */
	private String userCookie = "";

	private Context mContext;

	/**
	 * Last parsed count reply; it stays null until a reply with code 0 arrives.
	 */
	private CardCVoucherBean mVoucherBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardvoucher);

		mContext = this;
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia",
				"userCookie", "");
		initStatusBarTint();

		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia",
				"userCookie", "");

		initView();
		uiClick();

		getCouponAndRedvelope(ConstantData.CARDVOUCHER_INFO_ID, StaticData.data(mContext));

	}

	/*
	 * 解析数据显示UI
	 */
	private void displayUI(CardCVoucherBean cVoucherBean) {

		// A null bean falls back to zero counts, the same text the network error handler writes.
		if (cVoucherBean != null) {
			mRedEnvelopeCount.setText("(" + cVoucherBean.msg.toBeUsedCount + "个待使用)");
			mRateCouponCount.setText("(" + cVoucherBean.msg.userCouponCount
					+ "张待使用)");
		} else {
			mRedEnvelopeCount.setText("(0个待使用)");
			mRateCouponCount.setText("(0张待使用)");
		}
	}

	/**
	 * 从网络中取得数据
	 */
	public void getCouponAndRedvelope(int urlid,
			final LinkedHashMap<String, String> intentmap) {
		// 使用自定义的post请求
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only code 0 counts as success; any other code leaves the labels as
							// they were, and a reply without "code" throws JSONException, which is
							// only logged.
							int resultCode = response.getInt("code");
							if (resultCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<CardCVoucherBean>() {
								}.getType();
								// The whole reply, not just its msg part, is mapped onto
								// CardCVoucherBean, whose msg then carries toBeUsedCount and
								// userCouponCount.
								mVoucherBean = gson.fromJson(
										response.toString(), type);
								displayUI(mVoucherBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On any Volley failure the user sees the network error dialog, and both
						// counts drop to zero rather than keeping old text.
						MyDialog.netErrorShow(mContext);
						mRedEnvelopeCount.setText("(0个待使用)");
						mRateCouponCount.setText("(0张待使用)");
					}
				}, intentmap);
		// 添加cookie
		if (!TextUtils.isEmpty(userCookie)) {
			// The cookie is attached only when one was stored, so without it the request goes out
			// with no cookie.
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		// 添加到请求队列
		VolleyUtil.getInstance(mContext).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}

	// 初始化控件
	private void initView() {
		title = (TitleBar) findViewById(R.id.cardvoucher_titleBar);
		title.setTitleText(mContext, "红包礼券");

		// layout1 is the red envelope row and layout2 the rate coupon row; onClick routes by these
		// two ids.
		mRedEnvelopeLayout = (RelativeLayout) findViewById(R.id.rl_cardvoucher_layout1);
		mRateCouponLayout = (RelativeLayout) findViewById(R.id.rl_cardvoucher_layout2);
		mRateCouponCount = (TextView) findViewById(R.id.tv_cardvoucher_rate_coupon_count);
		mRedEnvelopeCount = (TextView) findViewById(R.id.tv_cardvoucher_redvelope_count);
	}

	// 控件点击事件
	private void uiClick() {
		title.setLeftImageview(mContext, R.drawable.titlebar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						// Going back uses the tran_pre animation pair, the reverse of the
						// tran_next pair that openActivity applies.
						overridePendingTransition(R.anim.tran_pre_in,
								R.anim.tran_pre_out);
					}
				});
		mRedEnvelopeLayout.setOnClickListener(this);
		mRateCouponLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Only the two rows are handled; a click from any other view falls through the switch and
		// does nothing.
		switch (v.getId()) {
		case R.id.rl_cardvoucher_layout1:
			openActivity(NewReanEnvelopesActivity.class);
			break;
		case R.id.rl_cardvoucher_layout2:
			openActivity(RateCouponActivity.class);
			break;

		}

	}

	/**
	 * Starts the given activity with no extras and applies the forward slide transition.
	 */
	private void openActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		startActivity(intent);
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}
}
