/*
 * Shows the red envelopes the user may apply to one investment, lets the user pick some, and
 * returns the pick to the calling screen. onCreate reads the invest amount, borrow id, borrow term
 * and any earlier chosen ids from the intent. onStart posts a request each time the screen starts;
 * Gson parses the response, and initData then builds the adapter and re-selects the passed-in ids.
 * Row taps and the select-all row change selection in the adapter, and each bottomLayoutBackGround
 * overload redraws the confirm button and total from the items' isSelect() state. On confirm, the
 * summed minimum investment of the selection is checked against the invest amount, and either a
 * warning dialog appears or the ids, amount and required investment are set as the result.
 */
package com.mitavia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.canuserHongbaoListAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.CanusehongBaoBean;
import com.mitavia.model.canusehongbaoItem;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用红包(只显示可用红包)
 * */
public class CanUseHongBaoActivity extends SlideBaseActivity implements
		View.OnClickListener {
	public static final String TAG = "CanUseHongBaoActivity";
	private Bundle bundle;
	/**
	 * Request parameter names that getRedEnvelopes adds to the shared parameter map, next to the
	 * invest amount and borrow id values.
	 */
	private String investMoneyKey = "investMoney";
	private String borrowIdKey = "borrow_id";
	/**
	 * Read once in onCreate from the "mitavia" preferences; getMemberInfo attaches it to the
	 * request only when it is not empty.
	 */
	private String userCookie = "";

	private TitleBar canUseHongBaoTitlebar;
	private Button redEnvelopeCount;
	private TextView redEnvelopeTotal;
	private TextView redEnvelopeSelect;
	private CheckBox mCheckBox;
	private RelativeLayout selectLayout;
	private ListView canuserredEnvelopesList;
	private LinearLayout canuseremptyLayout;
	private canuserHongbaoListAdapter canuserlistAdapter;
	private CanusehongBaoBean canusehongBaoBean;
	private Context context;
	/**
	 * Rebuilt on every getRedEnvelopes call from StaticData.data, so the two added keys sit on top
	 * of the common parameters.
	 */
	private LinkedHashMap<String, String> redEnvelopesMap = null;

	private int defaultBounsMoney = 0; // 本页默认选中的红包金额
	// 投资金额
	private String investMoney;
	// 借款ID
	private String borrowid;
	// 使用标准
	private String usableBounsMoney;
	// 借款天数
	private String borrowMonth;
	// 传递过来的已选红包ID集合，用于回显
	private ArrayList<String> idList;

	/**
	 * 红包ID的key.
	 */
	private String redEnvelopeKey = "hongbao_id";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Reads the extras before initUI and before onStart triggers the request, so investMoney,
	 * borrowid and idList are set by the time the response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_use_hong_bao);
		context = this;
		initStatusBarTint();
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		bundle = getIntent().getExtras();
		investMoney = bundle.getString("investMoney");
		// An empty amount becomes "0" so the Integer.valueOf calls in onClick can parse it; that
		// value then always sends the confirm button to the dialog.
		if (investMoney.equals("")) {
			investMoney = "0";
		}
		borrowid = bundle.getString("borrowid");
		borrowMonth = bundle.getString("borrowMon");
		// Ids chosen on an earlier visit; initData marks the matching list items as selected.
		idList = bundle.getStringArrayList("TEMPLIST");

		initUI();
	}

	/**
	 * Binds the title bar, the bottom bar and the list, and wires the select-all row and confirm
	 * button to onClick.
	 */
	public void initUI() {
		// 顶部的titlbar
		canUseHongBaoTitlebar = (TitleBar) findViewById(R.id.canuser_titleBar);
		canUseHongBaoTitlebar.setTitleText(context, "我的红包");
		canUseHongBaoTitlebar.setTitleBackgroundBlue(context);
		canUseHongBaoTitlebar.setLeftImageview(this,
				R.drawable.loading_arrow_b2x, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 底部固定布局
		redEnvelopeCount = (Button) findViewById(R.id.tv_red_envelope_checked_count);
		redEnvelopeTotal = (TextView) findViewById(R.id.tv_red_envelope_total);
		redEnvelopeSelect = (TextView) findViewById(R.id.tv_can_use_bottom_sec);
		mCheckBox = (CheckBox) findViewById(R.id.cb_can_use_bottom_select);
		selectLayout = (RelativeLayout) findViewById(R.id.rl_check_all_layout);
		selectLayout.setOnClickListener(this);
		redEnvelopeCount.setOnClickListener(this);
		// 列表
		canuserredEnvelopesList = (ListView) findViewById(R.id.canuserList);
		canuseremptyLayout = (LinearLayout) findViewById(R.id.canuserempty_layout);
		canuserredEnvelopesList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps are handled only once a response is parsed and the row view carries
						// the adapter's view holder as its tag.
						if (canusehongBaoBean != null
								&& canusehongBaoBean.getMsg() != null
								&& !canusehongBaoBean.getMsg().equals("")
								&& view.getTag() instanceof canuserHongbaoListAdapter.MyRedEnverlopesItemView) {
							canuserHongbaoListAdapter.MyRedEnverlopesItemView item = (canuserHongbaoListAdapter.MyRedEnverlopesItemView) view
									.getTag();
							// Toggles the row's own check box, refreshes the list, and then
							// redraws the bottom bar from the items' current isSelect() state.
							item.mCheckBox.toggle();
							canuserlistAdapter.notifyDataSetChanged();
							bottomLayoutBackGround();
						}
					}

				});
	}

	/**
	 * Parses the item's getUseLowerMap() string as a JSON object keyed by bonus type, and toasts
	 * the threshold for each key whose integer value equals the item's bonus type. A key or bonus
	 * type that is not an integer throws NumberFormatException, which this catch does not handle.
	 */
	public void displayTipsInfo(int pos) {

		try {
			// 本次投资可用红包的使用条件，用json解析字符串
			JSONObject mJsonObject = new JSONObject(
					canusehongBaoBean.getMsg().get(pos).getUseLowerMap());
			// 判断红包类型是否与key相等，如果相等，输出对应的最低投资金额。
			if (borrowMonth != null && mJsonObject != null) {
				Iterator it = mJsonObject.keys();
				while (it.hasNext()) {
					String s = (String) it.next();
					if (Integer.parseInt(canusehongBaoBean.getMsg().get(pos)
							.getBonusType()) == Integer.parseInt(s)) {
						MyDialog.showToast(context, "单笔投资" + borrowMonth
								+ "项目满" + mJsonObject.get(s) + "元可用");
					}
				}

			} else {
				MyDialog.showToast(context, "不是最新信息,请更新!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts items by their public isChecked field, not isSelect(), so the result can differ from
	 * getCheckedItemCountLocal; returns 0 before the adapter exists.
	 */
	public int getCheckedItemCount() {
		int selected = 0; // 选中的数量

		if (canuserlistAdapter != null) {
			int count = canuserlistAdapter.getCount();
			canusehongbaoItem item = null;
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isChecked) {
					selected += 1;
				}
			}
			return selected;
		}

		return selected;
	}

	// 主要计算选中红包数
	public int getCheckedItemCountLocal() {
		// Counts items whose isSelect() is true; this is the count shown on the confirm button.
		int selected = 0; // 选中的数量

		if (canuserlistAdapter != null) {
			int count = canuserlistAdapter.getCount();
			canusehongbaoItem item = null;
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isSelect()) {
					selected += 1;
				}
			}
			return selected;
		}
		return selected;
	}

	/**
	 * 获取选择的下的总金额.
	 */
	public int getCheckedItemAmount() {
		// Sums getAmount() of items whose isChecked field is true; each amount must parse as an
		// integer or Integer.valueOf throws.
		int amount = 0;

		if (canuserlistAdapter != null) {
			canusehongbaoItem item = null;
			int count = canuserlistAdapter.getCount();
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isChecked) {
					amount += Integer.valueOf(item.getAmount());
				}
			}

			return amount;
		}
		return amount;
	}

	// 主要计算选中红包总价值
	public int getCheckedItemAmountLocal() {
		// Sums getAmount() of selected items, e.g. selected amounts "5" and "10" give 15; used for
		// the bottom total, the dialog text and the "Amount" result.
		int amount = 0;

		if (canuserlistAdapter != null) {
			canusehongbaoItem item = null;
			int count = canuserlistAdapter.getCount();
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isSelect()) {
					amount += Integer.valueOf(item.getAmount());
				}
			}
			return amount;
		}
		return amount;
	}

	// 选中红包所需的最低投资金额之和
	private int getInvestMoneyByCheckedEnvelope() {
		// Sums getUselower() of selected items, e.g. thresholds 1000 and 500 give 1500, which
		// onClick compares with investMoney and backToLastPage returns as "CurrentInvest".
		int amount = 0;

		if (canuserlistAdapter != null) {
			canusehongbaoItem item = null;
			int count = canuserlistAdapter.getCount();
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isSelect()) {
					amount += Integer.valueOf(item.getUselower());
				}
			}
			return amount;
		}
		return amount;
	}

	/**
	 * Returns a new list of the selected ids in adapter order, or an empty list before the adapter
	 * exists; onPause and backToLastPage store it in idList.
	 */
	public ArrayList<String> getCheckedItemRedEnvelopeList() {
		ArrayList<String> arrayList = new ArrayList<String>();
		if (canuserlistAdapter != null) {
			int count = canuserlistAdapter.getCount();
			canusehongbaoItem item = null;
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isSelect()) {
					arrayList.add(item.getId());
				}
			}
			return arrayList;
		}
		return arrayList;

	}

	/**
	 * 获取选择的下的ID.
	 */
	public String getCheckedItemRedEnvelopeId() {

		// Joins the selected non-null ids with a trailing underscore each, e.g. ids 7 and 9 give
		// "7_9_"; returns "" with no adapter or no selection.
		if (canuserlistAdapter != null) {
			StringBuilder redEnvelopeIds = new StringBuilder();
			canusehongbaoItem item = null;
			int count = canuserlistAdapter.getCount();
			for (int i = 0; i < count; i++) {
				item = (canusehongbaoItem) canuserlistAdapter.getItem(i);
				if (item.isSelect() && item.getId() != null) {
					redEnvelopeIds.append(item.getId() + "_");
				}

			}
			return redEnvelopeIds.toString();
		}
		return "";
	}

	/**
	 * Always enables the confirm button, even with nothing selected, and shows the selected count
	 * and total, e.g. "确定(2)" and "15.00".
	 */
	public void bottomLayoutBackGround() {
		redEnvelopeCount.setEnabled(true);
		redEnvelopeCount.setBackgroundColor(getResources().getColor(
				R.color.orange_front));
		redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal() + ")");
		redEnvelopeTotal.setText(String.valueOf(getCheckedItemAmountLocal())
				+ ".00");
	}

	/**
	 * When unSelectCount is below 1 the button is disabled and grayed and the total cleared to its
	 * "0.00" hint; otherwise it matches the no-argument overload.
	 */
	public void bottomLayoutBackGround(int unSelectCount) {
		if (unSelectCount < 1) {
			redEnvelopeCount.setEnabled(false);
			redEnvelopeCount.setBackgroundColor(getResources().getColor(
					R.color.gray_button_bg));
			redEnvelopeTotal.setText("");
			redEnvelopeTotal.setHint("0.00");
			redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal() + ")");
		} else {
			redEnvelopeCount.setEnabled(true);
			redEnvelopeCount.setBackgroundColor(getResources().getColor(
					R.color.orange_front));
			redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal() + ")");
			redEnvelopeTotal.setText(String.valueOf(getCheckedItemAmountLocal())
					+ ".00");
		}
	}

	// 传进来的数据
	public void bottomLayoutBackGround(List<String> tempList) {
		// Used with the ids passed in from the caller, so it needs canuserlistAdapter already set;
		// a null list leaves the bar unchanged. The size check counts passed ids, not matched
		// items, so three ids against three list items checks the select-all box even if some ids
		// matched nothing.
		if (tempList != null && tempList.size() >= 0) {
			if (tempList.size() < 1) {
				redEnvelopeCount.setEnabled(false);
				redEnvelopeCount.setBackgroundColor(getResources().getColor(
						R.color.gray_button_bg));
				redEnvelopeTotal.setText("");
				redEnvelopeTotal.setHint("0.00");
				redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal() + ")");
			} else {
				if (tempList.size() == canuserlistAdapter.getCount()) {
					redEnvelopeSelect.setText("全选");
					mCheckBox.setChecked(true);
				} else {
					// 取消全选状态
					redEnvelopeSelect.setText("全选");
					mCheckBox.setChecked(false);

				}
				redEnvelopeCount.setEnabled(true);
				redEnvelopeCount.setBackgroundColor(getResources().getColor(
						R.color.orange_front));
				redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal()
						+ ")");
				redEnvelopeTotal.setText(String
						.valueOf(getCheckedItemAmountLocal()) + ".00");
			}
		}
	}

	// 传进来的数据
	public void bottomLayoutBackGround(int unSelectCount, int alltem) {
		// Like the int overload, but when unSelectCount equals alltem it also checks the
		// select-all box; its disabled branch does not set the "0.00" hint.
		if (unSelectCount < 1) {
			redEnvelopeCount.setEnabled(false);
			redEnvelopeCount.setBackgroundColor(getResources().getColor(
					R.color.gray_button_bg));
			redEnvelopeTotal.setText("");
			redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal() + ")");
		} else {
			if (unSelectCount == alltem) {
				redEnvelopeSelect.setText("全选");
				mCheckBox.setChecked(true);
			} else {
				// 取消全选状态
				redEnvelopeSelect.setText("全选");
				mCheckBox.setChecked(false);

			}
			redEnvelopeCount.setEnabled(true);
			redEnvelopeCount.setBackgroundColor(getResources().getColor(
					R.color.orange_front));
			redEnvelopeCount.setText("确定(" + getCheckedItemCountLocal() + ")");
			redEnvelopeTotal.setText(String
					.valueOf(getCheckedItemAmountLocal()) + ".00");
		}
	}

	/**
	 * 初始化MVC数据.
	 */
	private void initData() {
		// 解析判断是否有红包
		if (canusehongBaoBean.getMsg() != null
				&& canusehongBaoBean.getMsg().size() > 0) {
			// A non-empty list is shown and the select-all row enabled; an empty or null list
			// takes the last branch and shows the empty layout instead.
			canuserredEnvelopesList.setVisibility(View.VISIBLE);
			canuseremptyLayout.setVisibility(View.GONE);
			selectLayout.setEnabled(true);
			// 如果有传递过来的红包ID
			if (idList != null && idList.size() > 0 && canusehongBaoBean != null) {
				// 遍历idList，将对应的红包设为选中
				for (int i = 0; i < idList.size(); i++) {
					// Compares every passed id with every item id, so each item whose id appears
					// in idList is selected before the adapter is created and bound.
					for (int j = 0; j < canusehongBaoBean.getMsg().size(); j++) {
						if (idList.get(i).equals(
								canusehongBaoBean.getMsg().get(j).getId())) {
							canusehongBaoBean.getMsg().get(j).setSelect(true);
						}
					}
				}
				canuserlistAdapter = new canuserHongbaoListAdapter(context,
						canusehongBaoBean.getMsg());
				// 绑定适配器
				canuserredEnvelopesList.setAdapter(canuserlistAdapter);
				bottomLayoutBackGround(idList);
			} else {
				canuserlistAdapter = new canuserHongbaoListAdapter(context,
						canusehongBaoBean.getMsg());
				// 绑定适配器
				canuserredEnvelopesList.setAdapter(canuserlistAdapter);
				redEnvelopeTotal.setHint("0.00");
			}
		} else {
			selectLayout.setEnabled(false);
			canuserredEnvelopesList.setVisibility(View.GONE);
			canuseremptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The select-all row reads the current box state to choose the direction: checked clears every
	 * item through configCheckMap(false), unchecked selects every item, and the box is toggled
	 * either way. Nothing happens while the list is empty or not yet loaded.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_check_all_layout: // 全选
			if (canuserlistAdapter != null && canuserlistAdapter.getCount() > 0) {
				// 如果全选按钮原来是选中的
				if (mCheckBox.isChecked()) {
					mCheckBox.toggle();
					canuserlistAdapter.configCheckMap(false);
					canuserlistAdapter.notifyDataSetChanged();
					redEnvelopeSelect.setText("全选");
					bottomLayoutBackGround();
				} else {
					canuserlistAdapter.configCheckMap(true);
					// 刷新视图
					canuserlistAdapter.notifyDataSetChanged();
					redEnvelopeSelect.setText("全选");
					bottomLayoutBackGround();
					mCheckBox.toggle();
				}
			}
			break;
		case R.id.tv_red_envelope_checked_count: // 确定
			// 判断选中红包所需的最低投资金额是否大于传递过来的投资金额
			// 投资金额不大于0时也弹出提示
			if (Integer.valueOf(investMoney) > 0) {
				// With investMoney 1000 and selected thresholds totalling 1500 the dialog appears;
				// with 1500 or less the result returns at once. An amount of 0 or less always
				// shows the dialog.
				if (getInvestMoneyByCheckedEnvelope() > Integer
						.valueOf(investMoney)) {
					// 弹出提示框
					showDialog();
				} else {
					backToLastPage();
				}
			} else {
				showDialog();
			}
			break;
		}
	}

	/**
	 * Result extras hold strings for "Amount" and "CurrentInvest" plus the id list under "HBID",
	 * all read from the current selection before finish.
	 */
	private void backToLastPage() {
		Intent intent = new Intent();
		intent.putExtra("Amount",
				new StringBuilder(String.valueOf(getCheckedItemAmountLocal()))
						.toString());
		// A zero total clears idList; a null idList (no "TEMPLIST" extra) becomes an empty list.
		if (getCheckedItemAmountLocal() == 0) {
			if (idList == null) {
				idList = new ArrayList<String>();
			}
			idList.clear();
		} else {
			idList = getCheckedItemRedEnvelopeList();
		}

		intent.putExtra("CurrentInvest", new StringBuilder(
				String.valueOf(getInvestMoneyByCheckedEnvelope())).toString());
		intent.putStringArrayListExtra("HBID", idList);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows the selected total and required investment; "继续" returns the selection anyway, and
	 * "重新选择" only closes the dialog so the user can change the pick.
	 */
	private void showDialog() {

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(
						"您选择了"
								+ String.valueOf(getCheckedItemAmountLocal())
								+ "元红包，至少投资"
								+ String.valueOf(getInvestMoneyByCheckedEnvelope())
								+ "元方可使用。点击“继续”，投资金额将更改为"
								+ String.valueOf(getInvestMoneyByCheckedEnvelope())
								+ "元,是否继续？")
				.setPositiveButton("继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击这里回传继续
								backToLastPage();
							}
						})
				.setNegativeButton("重新选择",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击这里什么都不用做
							}
						}).create();// 创建对话框
		alertDialog.show();
	}

	/**
	 * Runs on every start, including a return from another screen, so the list is fetched again
	 * and initData re-applies idList; without a network only the error notice appears.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (NetworkUtil.isNetwork(context)) {
			getRedEnvelopes();
		} else {
			MyDialog.netErrorShow(context);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Saves the current selection into idList so the refetch in the next onStart restores it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		idList = getCheckedItemRedEnvelopeList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (idList != null) {
			idList.clear();
		}
	}

	/**
	 * 获取红包.
	 */
	private void getRedEnvelopes() {
		// Adds investMoney and borrowid to the common parameters, then requests the
		// usable-envelope list.
		redEnvelopesMap = StaticData.data(context);
		redEnvelopesMap.put(investMoneyKey, investMoney);
		redEnvelopesMap.put(borrowIdKey, borrowid);
		getMemberInfo(ConstantData.CANUSEHONGBAO_INFO_ID, redEnvelopesMap);
	}

	/**
	 * 请求可用红包列表.
	 */
	private void getMemberInfo(int urlid, LinkedHashMap<String, String> map) {
		// Volley delivers both callbacks on the main thread, so initData can touch views directly;
		// either path dismisses the progress dialog.
		JsonObjectPostRequestDemo getUserNameRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonobj) {
						Gson gson = new Gson();
						Type type = new TypeToken<CanusehongBaoBean>() {
						}.getType();
						// A response whose msg is null gives a default of 0 and initData shows
						// the empty view.
						canusehongBaoBean = gson.fromJson(jsonobj.toString(),
								type);
						// defaultBounsMoney is the sum of the amounts the server marked isChecked,
						// computed before initData builds the adapter.
						defaultBounsMoney = setDefaultCanUseBounsMoney(canusehongBaoBean);
						initData();
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(context);
					}
				}, map);
		// The session cookie is added before the request is queued; with no stored cookie the
		// request goes without one.
		if (!TextUtils.isEmpty(userCookie)) {
			getUserNameRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(getUserNameRequest);
	}

	/**
	 * Sums getAmount() over items whose isChecked field is true, e.g. two flagged items of "10"
	 * and "20" give 30; returns 0 for a null bean or null msg.
	 */
	private int setDefaultCanUseBounsMoney(CanusehongBaoBean canusehongBaoBean) {
		int defaultAmount = 0;
		int size = 0;
		if (canusehongBaoBean != null && canusehongBaoBean.msg != null) {
			size = canusehongBaoBean.msg.size();
			for (int i = 0; i < size; i++) {
				if (canusehongBaoBean.msg.get(i).isChecked) {
					defaultAmount += Integer.valueOf(canusehongBaoBean.msg
							.get(i).getAmount());
				}
			}
			return defaultAmount;
		} else {
			return defaultAmount;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
