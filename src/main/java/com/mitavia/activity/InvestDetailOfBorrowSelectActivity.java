/*
 * Shows the repayment plan of one investment. onCreate reads the investment id and a status tag
 * from the intent extras and binds the views. getRedEnvelopes then builds the POST parameters, and
 * getInvestDetailData queues the request with the stored cookie. Its response is parsed by Gson
 * into InvestDetailOfBorrowBean, and setUIdata shows either the list with its header or an empty
 * panel whose message depends on the tag. If no cookie is stored, no request is queued and only a
 * toast appears.
 */
package com.mitavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.InvestDetailReturenMoneyDetailAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.InvestDetailOfBorrowBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 投资详情-还款计划
 *
 */
public class InvestDetailOfBorrowSelectActivity extends SlideBaseActivity {
	private Bundle bundle;
	private Context context;
	private int boeeowId;
	/**
	 * Decides which message the empty panel shows in setUIdata; a tag outside 0 to 2 with no data
	 * leaves the message text as it is in the layout.
	 */
	private int  fromTag; // 0:融资中 1:还款中 2:其他
	private ListView dataList;
	private InvestDetailOfBorrowBean dataBean;
	private LinearLayout dataNull;
	private TextView datanullmessageText;
	private TitleBar InvestDetailOfBorrowSelectTitleBar;
	private InvestDetailReturenMoneyDetailAdapter adapter;
	private LinkedHashMap<String, String> getinvestDetailListMap = null;// 请求
	private RelativeLayout listHeadView;
	private String userCookie = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invest_detail_of_borrow_select);
		context = this;
		initStatusBarTint();
		bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 for an absent key, so an intent without "fromTag" is treated as
		// the in-financing case.
		boeeowId = bundle.getInt("idkey");
		fromTag = bundle.getInt("fromTag");
		DebugLogUtil.d("xxm", "fromTag"+fromTag);
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		// Views must be bound before the request starts, because the response callback writes into
		// them.
		initUI();
		getRedEnvelopes();
	}
	/**
	 * 初始化UI
	 */
	private void initUI() {
		InvestDetailOfBorrowSelectTitleBar = (TitleBar) findViewById(R.id.InvestDetailOfBorrowSelect_titleBar);
		InvestDetailOfBorrowSelectTitleBar.setTitleText(context, "还款计划");
		InvestDetailOfBorrowSelectTitleBar.setLeftImageview(this,
				R.drawable.titlebar_back, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		dataList = (ListView) findViewById(R.id.InvestDetailOfBorrowSelect_ListView);
		dataNull = (LinearLayout) findViewById(R.id.InvestDetailOfBorrowSelect_null);
		datanullmessageText = (TextView) findViewById(R.id.data_null_messageText);
		listHeadView = (RelativeLayout) findViewById(R.id.InvestDetailOfBorrowSelect_listhead);
	}

	/**
	 * 设置UI数据
	 */
	private void setUIdata() {
		// The adapter is built from the response's msg in every case, but for tag 0 it is never
		// attached to the list.
		adapter = new InvestDetailReturenMoneyDetailAdapter(context,
				dataBean.getMsg(), 1);
		// Tag 0 always shows the empty panel with the in-financing message, whatever the response
		// contains.
		if (fromTag == 0) {

			dataNull.setVisibility(View.VISIBLE);
			dataList.setVisibility(View.GONE);
			listHeadView.setVisibility(View.GONE);
			datanullmessageText.setText("正在融资中");

		} else {
			// For tags 1 and 2 an empty result hides the list and header; tag 1 says repayment is
			// in progress and tag 2 says there is no data.
			if (adapter.getCount() == 0) {
				dataNull.setVisibility(View.VISIBLE);
				dataList.setVisibility(View.GONE);
				listHeadView.setVisibility(View.GONE);
				switch (fromTag) {
				case 1:
					datanullmessageText.setText("正在还款中");
					break;
				case 2:
					datanullmessageText.setText("暂无数据");

					break;
				}
				
			} else {
				// The header row is shown only together with a non-empty list.
				listHeadView.setVisibility(View.VISIBLE);
				dataList.setVisibility(View.VISIBLE);
				dataList.setAdapter(adapter);
			}
		}
	}

	/**
	 * 将获取的数据上传,并获取接口数据
	 * **/
	private void getRedEnvelopes() {
		MyDialog.showProgressDialog(context);
		// Starts from the shared parameter map from StaticData.data and adds the investment id,
		// version, channel and OS type to it.
		getinvestDetailListMap = StaticData.data(context);
		getinvestDetailListMap.put("investId", String.valueOf(boeeowId));
		try {
			getinvestDetailListMap.put("versionName",
					Util.getVersionName(context));
			getinvestDetailListMap.put("channel", Util.getChannel(context));
		} catch (Exception e) {

			// If either lookup throws, both keys are overwritten with fixed fallback values, so a
			// version name already put is replaced too.
			getinvestDetailListMap.put("versionName", "1.2.4");
			getinvestDetailListMap.put("channel", "05901");
			DebugLogUtil.d("xxm", "Exception");
		}

		getinvestDetailListMap.put(StaticData.OSTYPE, StaticData.OSTYPEKEY);
		// borrowselectId selects the endpoint through DataInterface.url.
		getInvestDetailData(ConstantData.borrowselectId, getinvestDetailListMap);
	}

	/**
	 * 获取数据
	 * 
	 * @param urlid
	 * @param intentmap
	 */
	private void getInvestDetailData(int urlid,
			LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("Hammer", "数据" + response);

						// Parsing and the UI update share one try block, so a bad response or a
						// failure in setUIdata is only logged and the screen keeps its layout
						// defaults.
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<InvestDetailOfBorrowBean>() {
							}.getType();
							dataBean = gson.fromJson(response.toString(), type);
							// 设置数据
							setUIdata();
						} catch (Exception e) {
							DebugLogUtil.d("xxm", "数据异常");
							
						}
					}

				}, null, intentmap);
		// The cookie is read again at send time, so a login that happened after onCreate is still
		// picked up.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			// The trimmed cookie is attached, and the request is queued only in this branch.
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
		}
		MyDialog.dismissProgressDialog();
	}

}
