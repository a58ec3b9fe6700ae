/*
 * Shows an account overview screen. onCreate reads the account figures as strings from the
 * launching Intent's extras into fields, then initUI binds the title bar and text views and writes
 * each figure out through MethodTools formatting. Extras must be present: getExtras is
 * dereferenced directly, so a launch without any extras throws NullPointerException before the UI
 * is built. A missing or empty figure either keeps the layout's own text or falls back to "0.00
 * 元", depending on the field.
 */
package com.mitavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.model.PropertyBean;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.view.TitleBar;

/**
 * 资产总览
 */
public class PandectPropertyActivity extends SlideBaseActivity {
	
	/**
	 * 资产总览标题栏
	 */
	private TitleBar pandectPropertyTitleBar;
	/**
	 * 现金账户总额
	 */
	private String accountMoney;
	
	/**
	 * 现金账户总额
	 */
	private TextView accountMoneyShow;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 用户资产实例对象
	 */
	private PropertyBean propertyBean;
	/**
	 * 收益总额
	 */
	private String benefitMoney;
	private TextView benefitMoneyShow;
	/**
	 * 代收金额
	 */
	private String collectMoney;
	private TextView collectMoneyShow;
	/**
	 * 加息券金额
	 */
	private String rebateMoney;
	private TextView rebateMoneyShow;
	private String rebateMoneyReturnUsed;
	private TextView rebateMoneyReturn;
	/**
	 * 冻结金额
	 */
	private String freezeMoney;
	private TextView freezeMoneyShow;
	/**
	 * 账户总金额
	 */
	private String allMoney;
	private TextView allMoneyShow;
	private String allCapital;
	private TextView allCapitalShow;
	private String allInterest;
	private TextView allInterestShow;
	
	/**
	 * 用户cookie
	 */
	private String userCookie= "";
	/**
	 * Bundle对象
	 */
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pandect_property);
		context = this;
		initStatusBarTint();
		bundle = getIntent().getExtras();
		// The cookie is read from the "mitavia" preferences file under key "userCookie", with ""
		// when the key is absent.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		//获取传递过来的资产信息
		accountMoney = bundle.getString("accountMoney");
		benefitMoney = bundle.getString("benefitMoney");
		collectMoney = bundle.getString("collectMoney");
		freezeMoney = bundle.getString("freezeMoney");
		allMoney = bundle.getString("allMoney");
		allCapital = bundle.getString("allCapital");
		allInterest = bundle.getString("allInterest");
		rebateMoney = bundle.getString("rebateMoney");
		rebateMoneyReturnUsed = bundle.getString("rebateMoneyReturnUsed");
		
		// initUI must run after the fields are filled, since it formats them while binding the
		// views.
		initUI();
	}
	/**
	 * 初始化资产总览UI
	 */
	private void initUI() {
		pandectPropertyTitleBar = (TitleBar) findViewById(R.id.pandectProperty_titleBar);
		pandectPropertyTitleBar.setTitleText(context, "资产总览");
		pandectPropertyTitleBar.setLeftImageview(context, R.drawable.titlebar_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// overridePendingTransition follows finish so the back arrow closes the screen
				// with the tran_pre_in/tran_pre_out pair instead of the default transition.
				finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		//现金使用账户总额
		accountMoneyShow = (TextView) findViewById(R.id.accountMoneyShow);
		//收益总额
		benefitMoneyShow = (TextView) findViewById(R.id.benefitMoneyShow);
		//代收金额
		collectMoneyShow = (TextView) findViewById(R.id.collectMoneyShow);
		//冻结金额
		freezeMoneyShow = (TextView) findViewById(R.id.freezeMoneyShow);
		//账户总金额
		allMoneyShow = (TextView) findViewById(R.id.allMoneyShow);
		//用户资产总额
		allCapitalShow = (TextView) findViewById(R.id.allCapitalShow);
		//待收收益
		allInterestShow = (TextView) findViewById(R.id.allInterestShow);
		//加息券金额
		rebateMoneyShow = (TextView) findViewById(R.id.rebateMoneyShow);
		rebateMoneyReturn = (TextView) findViewById(R.id.rebateMoneyReturn);
		
		/**
		 * 显示用户资产信息
		 */
		if(benefitMoney!=null&&!benefitMoney.equals("")){
			benefitMoneyShow.setText(MethodTools.getDecimalFormat(benefitMoney));
		}
		if(collectMoney!=null&&!collectMoney.equals("")){
			collectMoneyShow.setText(MethodTools.getDecimalFormat(collectMoney));
		}
		if(allInterest!=null&&!allInterest.equals("")){
			allInterestShow.setText(MethodTools.getDecimalFormat(allInterest));
		}
		// From here each figure gets a " 元" suffix and falls back to "0.00 元"; for example,
		// freezeMoney null or "" shows "0.00 元".
		if(freezeMoney!=null&&!freezeMoney.equals("")){
			freezeMoneyShow.setText(MethodTools.getDecimalFormat(freezeMoney)+" 元");
		}else{
			freezeMoneyShow.setText("0.00 元");
		}
		if(allMoney!=null&&!allMoney.equals("")){
			allMoneyShow.setText(MethodTools.getDecimalFormat(allMoney)+" 元");
		}else{
			allMoneyShow.setText("0.00 元");
		}
		if(allCapital!=null&&!allCapital.equals("")){
			allCapitalShow.setText(MethodTools.getDecimalFormat(allCapital)+" 元");
		}else{
			allCapitalShow.setText("0.00 元");
		}
		if(accountMoney!=null&&!accountMoney.equals("")){
			accountMoneyShow.setText(MethodTools.getDecimalFormat(accountMoney)+" 元");
		}else{
			accountMoneyShow.setText("0.00 元");
		}
		if(rebateMoney!=null&&!rebateMoney.equals("")){
			rebateMoneyShow.setText(MethodTools.getDecimalFormat(rebateMoney)+" 元");
		}else{
			rebateMoneyShow.setText("0.00 元");
		}
		// TextUtils.isEmpty covers both null and "". This figure is formatted with
		// getDecimalDegital rather than getDecimalFormat, and its suffix has no space before 元,
		// while the fallback text keeps the space.
		if(!TextUtils.isEmpty(rebateMoneyReturnUsed)){
			rebateMoneyReturn.setText(MethodTools.getDecimalDegital(rebateMoneyReturnUsed)+"元");
		}else{
			rebateMoneyReturn.setText("0.00 元");
		}
	}
}
