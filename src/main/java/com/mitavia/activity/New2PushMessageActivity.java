/*
 * Hosts a message center with two tabs, personal messages and system messages, each backed by a
 * fragment shown in the message_content container. onCreate reads the launch extras and the stored
 * login cookie, then builds the title bar and tab headers. onStart and onResume pick a tab from
 * selectID and from whether the cookie is non-empty. selectTab recolours the headers and calls the
 * static ShowFragment, which hides both fragments and then shows or lazily adds the chosen one in
 * one transaction. The fragments and the fragment manager live in static fields, so they belong to
 * the class rather than to one instance, and finish clears the fragment references.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.NewPushMessageListAdapter;
import com.mitavia.base.BaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.framgent.SystemMessageFragment;
import com.mitavia.framgent.UserMessageFragment;
import com.mitavia.model.RandomBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 消息页面（重构）
 * 
 */
public class New2PushMessageActivity extends BaseActivity {
	/* 页面title */
	private TitleBar pushTitle;
	/* 个人消息监control layout */
	private LinearLayout userMessage;
	private LinearLayout systemMessage;
	/* 个人消息 */
	private TextView userMessageTextView;
	private TextView systemMessageTextView;
	private LinearLayout selectMessageBtn;
	/* 选中指示view */
	private View userMessageSelectView;
	private View systemMessageSelectView;
	/* 传过来的bundle */
	private Bundle bundle;
	/* 传过来的fromTag */
	private int fromTag;
	/* 消息列表适配器 */
	private NewPushMessageListAdapter messageAdapter;
	/**
	 * Login cookie read from shared preferences. Empty means no logged-in user, which isRegister
	 * and getMessageList both test for.
	 */
	private String userCookie = "";
	private Context context;
	/* 跳转详情和登录 */
	private Intent toContentIntent;
	private Intent toLoginActivityIntent;
	/**
	 * Tab ids passed to ShowFragment; selectUserMessage (0) is also the value selectTab stores in
	 * selectID for the personal tab.
	 */
	private static final int selectSystemMessage = 1;
	public static final int selectUserMessage = 0;
	/**
	 * Last tab chosen by selectTab: 0 is personal and 1 is system. onStart, onResume and
	 * setMesaageAllRead all branch on it.
	 */
	private int selectID = 0;

	/**
	 * Static, so hideFragments and ShowFragment can reach them without an instance. Null means the
	 * fragment has not been added yet, and ShowFragment will create it.
	 */
	private static SystemMessageFragment systemMessageFragment;
	private static UserMessageFragment userMessageFragment;
	/**
	 * Assigned in onCreate; ShowFragment uses whichever manager was stored last.
	 */
	public static FragmentManager fm;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new2_activity_push_message);
		context = this;
		initStatusBarTint(R.color.bg_blue_3D);
		// Null when the activity is started without extras, in which case fromTag stays 0.
		bundle = this.getIntent().getExtras();
		toContentIntent = new Intent(New2PushMessageActivity.this,
				ContentActivity.class);
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		fm = this.getSupportFragmentManager();
		DebugLogUtil.d("xxm", "****** New2PushMessageActivity******");
		userMessageFragment = new UserMessageFragment();
		systemMessageFragment = new SystemMessageFragment();
		userMessageFragment = null;
		systemMessageFragment = null;
		if (bundle != null) {
			fromTag = bundle.getInt("fromTag");
		}
		initUI();
		uiClick();
	}

	private void initUI() {
		pushTitle = (TitleBar) findViewById(R.id.new_pushmessage_titlebar);
		pushTitle.setTitleText(context, "消息中心");
		pushTitle.setTitleBackgroundBlue(context);
		pushTitle.setLeftImageview(context, R.drawable.arrow_left,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toContent();
					}
				});
		pushTitle.setRightText(context, "全部已读", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setMesaageAllRead();
			}
		});
		pushTitle.setConcealRightText(context);
		pushTitle.setRightTextColor(context, Color.rgb(255, 255, 255));
		userMessage = (LinearLayout) findViewById(R.id.userMessage);
		systemMessage = (LinearLayout) findViewById(R.id.systemMessage);
		userMessageTextView = (TextView) findViewById(R.id.userMessage_textView);
		systemMessageTextView = (TextView) findViewById(R.id.systemMessage_textView);
		userMessageSelectView = findViewById(R.id.userMessage_selectView);
		systemMessageSelectView = findViewById(R.id.systemMessage_selectView);
		selectMessageBtn = (LinearLayout) findViewById(R.id.selectMessageBtn);
		// The tab header row is shown only to a logged-in user, judged by the cookie read in
		// onCreate.
		if (TextUtils.isEmpty(userCookie)) {
			selectMessageBtn.setVisibility(View.GONE);
		} else {
			selectMessageBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through toContent, which finishes the activity. Returning false leaves every
		// key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toContent();
		}
		return false;
	}

	/**
	 * super is not called, so nothing is written to outState, including the fragment state the
	 * support library would otherwise store.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Example: on a first start with an empty cookie, selectID is 0 and isRegister returns
		// false, so the system tab is shown and selectID becomes 1. Later starts then stay on the
		// system tab until the user taps the personal tab.
		if (selectID == 0) {
			if (isRegister(userCookie, false)) {
				selectTab(0);
			} else {
				selectTab(1);
			}
		} else {
			selectTab(1);
		}
	}

	/**
	 * fromTag 0, which is also its value when no extras arrived, opens ContentActivity with posTag
	 * 1 before closing. Any other tag just closes this screen.
	 */
	private void toContent() {
		if (fromTag != 0) {
			userMessageFragment = null;
			systemMessageFragment = null;
		} else {
			toContentIntent.putExtra("posTag", 1);
			startActivity(toContentIntent);
		}
		this.finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cookie is re-read so that one saved while this activity was in the background, for
		// example after logging in, is seen before the tab is chosen.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		if (selectID == 0) {
			if (isRegister(userCookie, false)) {
				selectTab(0);
			} else {
				selectTab(1);
			}
		} else {
			selectTab(1);
		}
	}

	@Override
	public void finish() {
		// Clearing the static references makes the next ShowFragment call create new fragments
		// instead of showing ones tied to this finished activity.
		userMessageFragment = null;
		systemMessageFragment = null;
		super.finish();
	}

	private void uiClick() {
		userMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 登录了获取个人消息
				if (isRegister(userCookie, true)) {
					selectTab(0);
				} else {
					// When not logged in, isRegister has already shown a toast; this opens
					// LoginActivity with fromTag 1 and closes this screen, so the personal tab is
					// not selected.
					toLoginActivityIntent = new Intent(context,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("fromTag", 1);
					toLoginActivityIntent.putExtras(bundle);
					DebugLogUtil
							.e("Hammer", "-----------强制登录---------------"
									+ getClass().getSimpleName());
					startActivity(toLoginActivityIntent);
					finish();
				}
			}
		});
		systemMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获取系统消息
				selectTab(1);
			}
		});
	}

	/**
	 * Only 0 and 1 do anything; any other value leaves the headers, the fragments and selectID
	 * unchanged. The selected header gets the blue colour and a visible indicator, while the other
	 * gets grey and an invisible one.
	 */
	private void selectTab(int selecttyp) {
		switch (selecttyp) {
		case 0:
			userMessageTextView.setTextColor(Color.rgb(0, 159, 244));
			systemMessageTextView.setTextColor(Color.rgb(92, 92, 92));
			userMessageSelectView.setVisibility(View.VISIBLE);
			systemMessageSelectView.setVisibility(View.INVISIBLE);
			ShowFragment(selectUserMessage);
			selectID = 0;
			break;
		case 1:
			userMessageTextView.setTextColor(Color.rgb(92, 92, 92));
			systemMessageTextView.setTextColor(Color.rgb(0, 159, 244));
			userMessageSelectView.setVisibility(View.INVISIBLE);
			systemMessageSelectView.setVisibility(View.VISIBLE);
			ShowFragment(selectSystemMessage);
			selectID = 1;
			break;

		default:
			break;
		}
	}

	/**
	 * Adds a hide for each fragment that exists, so both are hidden before ShowFragment shows one.
	 */
	public static void hideFragments(FragmentTransaction ft) {
		if (userMessageFragment != null) {
			ft.hide(userMessageFragment);
		}
		if (systemMessageFragment != null) {
			ft.hide(systemMessageFragment);
		}
	}

	/**
	 * Builds one transaction: hide both fragments, then show the requested one or, if its static
	 * field is null, create it and add it to message_content. Ids other than selectUserMessage and
	 * selectSystemMessage commit a transaction that only hides.
	 */
	public static void ShowFragment(int id) {
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (id) {
		case selectUserMessage:
			// 第一次进入时还没有fragment，需要新建
			if (userMessageFragment != null) {
				ft.show(userMessageFragment);
				DebugLogUtil.d("xxm", "****** show ******");
			} else {
				userMessageFragment = new UserMessageFragment();
				ft.add(R.id.message_content, userMessageFragment);
			}
			DebugLogUtil.d("xxm", "****** selectUserMessage******");
			break;
		case selectSystemMessage:
			if (systemMessageFragment != null) {
				ft.show(systemMessageFragment);
				DebugLogUtil.d("xxm", "****** show ******");
			} else {
				systemMessageFragment = new SystemMessageFragment();
				ft.add(R.id.message_content, systemMessageFragment);
			}
			break;
		default:
			break;
		}
		// Any exception thrown by commit is caught and only logged, so selectTab still updates the
		// headers and selectID even if the fragment swap did not happen.
		try {
			ft.commit();
		} catch (Exception e) {
			DebugLogUtil.d("xxm", "******  Exception ******");
		}
	}

	/**
	 * 注册过？
	 */
	private boolean isRegister(String userCookie, boolean tag) {
		// Logged in means a non-empty cookie. When it is empty, tag true also shows the 请先登录
		// toast.
		if (!TextUtils.isEmpty(userCookie)) {
			return true;
		}
		if (tag) {
			MyDialog.showToast(context, "请先登录");
		}
		return false;
	}

	/**
	 * On the personal tab the server is asked to mark all personal messages read. On the system
	 * tab the work is handed to the system fragment's setSystemAllRead.
	 */
	private void setMesaageAllRead() {
		if (selectID == selectUserMessage) {
			DebugLogUtil.d("xxm", "处理个人消息");
			// 全部已读
			getMessageList(ConstantData.setallinnermsgmarkreadId);
		} else {
			DebugLogUtil.d("xxm", "处理系统消息");
			// 标记已读
			systemMessageFragment.setSystemAllRead();
		}
	}

	int messageid;

	/**
	 * 处理页面消息
	 */
	private void getMessageList(int urlid) {
		// Posts to the endpoint that DataInterface builds from urlid. The response is parsed into
		// RandomBean, and code 0 counts as success.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm", "消息" + response);
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean = gson.fromJson(
									response.toString(), type);
							MyDialog.dismissProgressDialog();
							// On success the personal list reloads only if that tab is still
							// selected and a cookie is still present, since the tab may have
							// changed while the request was in flight.
							if (randomBean.getCode() == 0) {
								if ((selectID == selectUserMessage)
										&& isRegister(userCookie, false)) {
									userMessageFragment.reload();
								}
							}
						} catch (Exception e) {
							// A parse failure still dismisses the progress dialog, but nothing is
							// reloaded.
							MyDialog.dismissProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(context);
						MyDialog.dismissProgressDialog();
					}
				}, null);
		// The request is queued only with a cookie. Without one nothing is sent and the network
		// error message is shown instead.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.netErrorShow(context);
		}
	}
}
