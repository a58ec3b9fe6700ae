package com.mitavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.BaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.model.InviteFriendGuideBean;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请好友指引activity，依次显示三个指引页
 */
public class InviteFriendGuideActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private boolean isCan;
	private int count = 1;
	private LinearLayout layout;
	private TextView iKnowView, ruleContentView, ruleTitleView;
	private InviteFriendGuideBean mFriendGuideBean;
	private String userCookie = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used for preferences, toasts, the network check and the
		// request queue.
		mContext = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inviteguide);
		layoutInflater = LayoutInflater.from(getApplicationContext());
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia",
				"userCookie", "");
		layout = (LinearLayout) findViewById(R.id.ll_content_view);
		iKnowView = (TextView) findViewById(R.id.tv_inviteguide_isee);
		ruleContentView = (TextView) findViewById(R.id.tv_inviterule_content);
		ruleTitleView = (TextView) findViewById(R.id.tv_activerule);
		ruleContentView.setMovementMethod(new ScrollingMovementMethod());
		iKnowView.setOnClickListener(this);
		// Without a network the rules are never requested, and the text views keep their layout
		// defaults.
		if (NetworkUtil.isNetwork(mContext)) {
			getRebateRuleContent();
		} else {
			MyDialog.netErrorShow(mContext);
		}
	}

	/**
	 * 获取邀请好友返利规则
	 */
	private void getRebateRuleContent() {
		Map<String, String> map = new HashMap<String, String>();
		// The only parameter sent is useType=app.
		map.put("useType", "app");
		JsonObjectPostRequestDemo jsonRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(ConstantData.INVITEFRIEND_REBATERUAL_ID, null),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int resCode = response.getInt("code");
							// Codes -2 and -1 show a toast plus a generic fallback text with an
							// empty title; 0 parses the rules; 1 shows a placeholder in both
							// views; any other code leaves the views unchanged.
							switch (resCode) {
							case -2:
								MyDialog.showToast(mContext, "获取返利规则异常");

								ruleContentView.setText("邀请好友获取返利");
								ruleTitleView.setText("");
								break;
							case -1:
								MyDialog.showToast(mContext, "连接类型错误!");
								ruleContentView.setText("邀请好友获取返利");
								ruleTitleView.setText("");
								break;
							case 0:
								Gson gson = new Gson();
								Type type = new TypeToken<InviteFriendGuideBean>() {
								}.getType();
								mFriendGuideBean = gson.fromJson(
										response.toString(), type);
								// The server marks line breaks with "|", so a content of "a|b"
								// shows as two lines.
								String str = mFriendGuideBean.msg.content
										.replace("|", "\n");
								ruleContentView.setText(str);
								ruleTitleView
										.setText(mFriendGuideBean.msg.title);
								break;
							case 1:
								ruleContentView.setText("未设置该属性");
								ruleTitleView.setText("未设置该属性");
								break;
							}
						} catch (Exception e) {
							// Covers a missing "code" field and a missing msg in the parsed bean;
							// both leave the views unchanged.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network failures are ignored, and the views keep whatever text they had.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, map);
		// The cookie is optional here: the request is queued with or without it.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means switching away closes the guide instead of leaving it to
		// reappear on return.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 屏蔽按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key-down is consumed without calling super, so the back key does not close the
		// guide.
		return true;
	}

	/**
	 * 点击后显示下一步指引
	 */
	@Override
	public void onClick(View view) {
		isCan = true;
		jumpToNextPage();
	}

	/**
	 * 跳转到下一步
	 */
	private void jumpToNextPage() {
		// Clearing first keeps exactly one guide page in the container, and the container's
		// listener is replaced so any tap on it leads to the third page.
		layout.removeAllViews();// 先移除原来的视图
		View view = layoutInflater.inflate(R.layout.activity_inviteguide2, null);
		layout.addView(view);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				jumpToNextPage3();
			}
		});
	}

	private void jumpToNextPage3() {
		layout.removeAllViews();// 先移除原来的视图
		View view = layoutInflater.inflate(R.layout.activity_inviteguide3, null);
		layout.addView(view);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				// Called after finish, this applies the fade to the guide's exit.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}
}
