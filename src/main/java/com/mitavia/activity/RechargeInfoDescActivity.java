/*
 * Shows the details of one recharge, withdrawal or transaction record passed in through the intent
 * extras. The tag selects the title, the icon, the sign in front of the amount and a fallback
 * summary derived from the record's status. The ParamsBean supplies the amount, the counterpart,
 * the time and the info text.
 */
package com.mitavia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.ParamsBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;
import com.mitavia.view.TitleBar;

/**
 * @see 充值或提现详细信息Activity
 */
public class RechargeInfoDescActivity extends SlideBaseActivity {
	private TitleBar title;
	private TextView tv_count;
	private TextView tv_abstract;
	private TextView tv_tradObj;
	private TextView tv_bid_time;
	private ImageView iv_desc;
	private TextView tv_count_text;
	private Bundle bundle;
	private ParamsBean bean;
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bid_desc_activity);
		initStatusBarTint();
		bundle = getIntent().getExtras();
		tag = bundle.getInt(StaticData.RECORDETAG);
		// The extras must hold both the tag and a serializable ParamsBean, because both are read
		// without checks.
		bean = (ParamsBean) bundle.getSerializable(StaticData.ACTIVITYPRAMS_BEAN);
		initUI();
	}

	private void initUI() {
		title = (TitleBar) findViewById(R.id.recharge_desc_titleBar);
		tv_count = (TextView) findViewById(R.id.tv_count_desc);
		tv_abstract = (TextView) findViewById(R.id.tv_trad_abstract);
		tv_tradObj = (TextView) findViewById(R.id.tv_tradObj);
		tv_bid_time = (TextView) findViewById(R.id.tv_trad_time);
		iv_desc = (ImageView) findViewById(R.id.iv_bid_desc);
		tv_count_text = (TextView) findViewById(R.id.tv_count_text);
		String typeValue = "";
		String s = "";
		String syTag = "";
		double money = bean.getMoney();
		String status = bean.getStatus();
		if (tag == 101) {
			title.setTitleText(this, "充值详情");
			iv_desc.setImageResource(R.drawable.ic_charge_record);
			typeValue = "会员充值";
			// The status must be empty or an integer string, since Integer.valueOf parses it. 0
			// maps to failure, 1 to success, and anything else to the generic online-recharge
			// text.
			s = TextUtils.isEmpty(status) ? "在线充值" : Integer.valueOf(status) == 0 ? "充值失败" : Integer.valueOf(status) == 1 ? "充值成功" : "在线充值";
			syTag = "+ ";
			tv_count_text.setText(typeValue);
		} else if (tag == 100) {
			iv_desc.setImageResource(R.drawable.ic_withdraw_record);
			title.setTitleText(this, "提现详情");
			typeValue = "会员提现";
			// Withdrawals add status 2, which maps to a submitted application.
			s = TextUtils.isEmpty(status) ? "在线提现" : Integer.valueOf(status) == 0 ? "提现失败" : Integer.valueOf(status) == 1 ? "提现成功" : Integer.valueOf(status) == 2 ? "申请提现" : "在线提现";
			syTag = "- ";
			tv_count_text.setText(typeValue);
		} else if (tag == 106) {
			iv_desc.setImageResource(R.drawable.ic_charge_desc);
			title.setTitleText(this, "交易详情");
			if (money == 0) {
				DebugLogUtil.d("Hammer", "00000000000000000");
			}
			syTag = "";
			tv_count_text.setText(TextUtils.isEmpty(bean.getTypeValue()) ? typeValue : bean.getTypeValue());
		}

		// The amount is shown as the sign, then the money formatted by MethodTools, then the 元
		// unit.
		tv_count.setText(syTag + MethodTools.getDecimalDegital(money + "") + "元");
		// A blank target name falls back to a fixed site-administrator label.
		tv_tradObj.setText(TextUtils.isEmpty(bean.getTargetUname()) ? "@网站管理员@" : bean.getTargetUname());
		DebugLogUtil.d("Hammer", bean.getAddTime() + "addtime" + MethodTools.dateTimeFromSeconds(bean.getAddTime()) + ":::" + MethodTools.getDecimalDegital(money + ""));
		tv_bid_time.setText(MethodTools.dateTimeFromSeconds(bean.getAddTime()));
		// The bean's info text takes precedence over the status-derived summary s.
		tv_abstract.setText(!TextUtils.isEmpty(bean.getInfo()) ? bean.getInfo() : s);

		UIListener();
	}

	private void UIListener() {
		title.setLeftImageview(this, R.drawable.titlebar_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});

	}
}
