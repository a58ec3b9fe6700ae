/*
 * Shows the investors of one returned-money entry in a plain list. The list arrives as a
 * serializable extra under RETURNED_MONEY_PARAMS_TAG, is handed to ReturenMoneyDetailAdapter in
 * onCreate, and is attached in initView.
 */
package com.mitavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mitavia.R;
import com.mitavia.adapter.ReturenMoneyDetailAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.ReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.view.TitleBar;

import java.util.List;

public class ReturnedMoneyDetailActivity extends SlideBaseActivity {

	private TitleBar title;
	private ListView lv_detail;
	private Context mContext;
	private Bundle bundle;
	private ReturenMoneyDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returned_money_detail);
		mContext = this;
		initStatusBarTint();
		// The launching intent must carry extras with a list of at least one element, because the
		// log line reads index 0.
		bundle = getIntent().getExtras();
		List<InvestorList> list = (List<InvestorList>) bundle
				.getSerializable(StaticData.RETURNED_MONEY_PARAMS_TAG);

		DebugLogUtil.d("Hammer", list.get(0).borrowName + "-----------"
				+ list.get(0).borrowId);

		// The adapter is built before initView so it is ready when the list view is bound.
		adapter = new ReturenMoneyDetailAdapter(mContext, list);

		initView();

	}

	private void initView() {
		title = (TitleBar) findViewById(R.id.returned_money_detail_titleBar);
		lv_detail = (ListView) findViewById(R.id.lv_returned_money_detail);
		lv_detail.setLayoutAnimation(AnimationUtil.getAnimationController());
		lv_detail.setAdapter(adapter);
		title.setTitleText(mContext, "回款详情");
		title.setLeftImageview(this, R.drawable.titlebar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ReturnedMoneyDetailActivity.this.finish();
						overridePendingTransition(R.anim.tran_pre_in,
								R.anim.tran_pre_out);
					}

				});

	}

}
