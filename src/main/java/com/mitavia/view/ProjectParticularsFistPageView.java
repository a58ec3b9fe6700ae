/*
 * Shows the first page of a project's details: it inflates its layout, looks up each widget once,
 * and then fills them from a ProjectBean passed to initData. initData formats amounts, rates and
 * progress, picks labels from coded fields, and hides rows whose data is absent. It keeps the bean
 * it receives. The two agreement rows, whose click listeners are set up at construction, later
 * read that bean to open AgreementWebViewActivity with its URL and title. So initData has to run
 * before either agreement row is tapped.
 */
package com.mitavia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.AgreementWebViewActivity;
import com.mitavia.data.StaticData;
import com.mitavia.model.ProjectBean;

import java.text.DecimalFormat;

/**
 * 项目详情首页
 */
public class ProjectParticularsFistPageView extends LinearLayout {

    private RelativeLayout rootLayout;

    /**
     * 可投金额
     */
    private TextView canInvestText;

    /**
     * 借款金额
     */
    private TextView borrowingNumTextshow;

    /**
     * 起投金额
     */
    private TextView borrowMinText;

    /**
     * 单笔金额
     */
    private TextView borrowMaxText;

    /**
     * 最大金额线
     */
    private View maxLine;

    /**
     * 单笔上限
     */
    private RelativeLayout borrowMaxLayout;

    //芝麻红包占位
    private TextView tv_zhima_radpacketText;

    /**
     * 收益率
     */
    private TextView earningsTextshow;

    /**
     * 收益期限
     */
    private TextView earningsDateTextshow;

    /**
     * 借款用途
     */
    private TextView borrowName;

    /**
     * 项目编号
     */
    private TextView borrowNum;

    /**
     * 还款方式
     */
    private TextView paymentmethod;

    /**
     * 担保公司
     */
    private TextView bondingcompany;

    /**
     * 担保公司标题
     */
    private TextView bondingcompanyTitle;

    /**
     * 项目进度
     */
    private TextView progresText;

    /**
     * 赎回方式
     */
    private TextView redemption;

    /**
     * 借款次数
     */
    private TextView didperson;

    /**
     * 累计投资金额
     */
    private TextView investmentNum;

    /**
     * 展开更多
     */
    private LinearLayout moreLayout;

    /**
     * 进度光圈
     */
    private ArcCanvas arcCanvas;

    /**
     * 光圈的容器
     */
    private FrameLayout arcCanvasViewLayout;

    /**
     * Both are shared by the two agreement click listeners. Each tap builds a new Bundle and
     * merges it into the one reused Intent, so the url and title keys are overwritten with the
     * tapped row's values.
     */
    private Bundle bundle;
    private Intent toAgreementWebViewIntent;

    /**
     * Set by initData and read by the click listeners, which call methods on it without checking
     * for null.
     */
    private ProjectBean projectBeanMessage;

    /**
     * 芝麻红包比例布局
     */
    private RelativeLayout rl_bounsScale;

    /**
     * 父布局模板协议
     */
    private LinearLayout templateRootLayout;

    /**
     * 转让模板协议
     */
    private RelativeLayout zrTempleteNameLayout;

    /**
     * 受让模板协议
     */
    private RelativeLayout srTempleteNameLayout;

    /**
     * 转让模板协议
     */
    private TextView zrTempleteNameTextView;

    /**
     * 受让模板协议
     */
    private TextView srTempleteNameTextView;


    /**
     * Order matters here: the layout is inflated into this view before initui looks up its
     * children, and initui runs before uiOnClick, which attaches listeners to the rows it found.
     */
    public ProjectParticularsFistPageView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.projectparticularsfistpageview_layout, this);

        toAgreementWebViewIntent = new Intent(context, AgreementWebViewActivity.class);
        initui();
        uiOnClick();
    }

    /**
     * 初始化控件
     */
    private void initui() {
        rootLayout = (RelativeLayout) findViewById(R.id.projectparticularsfist_rootLayout);

        //可投
        canInvestText = (TextView) findViewById(R.id.canInvestText);

        //借款金额
        borrowingNumTextshow = (TextView) findViewById(R.id.borrowingTextshow);

        earningsTextshow = (TextView) findViewById(R.id.earnings);
        earningsDateTextshow = (TextView) findViewById(R.id.earningsDateTextshow);
        borrowName = (TextView) findViewById(R.id.borrowName);
        borrowNum = (TextView) findViewById(R.id.borrowNum);
        paymentmethod = (TextView) findViewById(R.id.paymentmethod);
        bondingcompany = (TextView) findViewById(R.id.bondingcompany);
        bondingcompanyTitle = (TextView) findViewById(R.id.bondingcompany_title);
        redemption = (TextView) findViewById(R.id.redemption);
        didperson = (TextView) findViewById(R.id.didperson);
        investmentNum = (TextView) findViewById(R.id.investmentNum);
        arcCanvas = (ArcCanvas) findViewById(R.id.arcCanvas);
        arcCanvasViewLayout = (FrameLayout) findViewById(R.id.arcCanvasViewLayout);
        // Draws the arc at zero progress before any data arrives. Its first argument is 65% of a
        // third of the screen height, the same third that arcCanvasViewLayout is given below, so a
        // 1920 px screen gives 640 * 0.65 = 416.
        arcCanvas.setPercent((float) (StaticData.ScreenHeight / 3 * .65), 0);
        //进度

        progresText = (TextView) findViewById(R.id.progresText);

        //更多布局
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);

        tv_zhima_radpacketText = (TextView) findViewById(R.id.zhima_radpacketText);

        rl_bounsScale = (RelativeLayout) findViewById(R.id.rl_bounsScale);

        //最小金额
        borrowMinText = (TextView) findViewById(R.id.mini_investmentNum);

        //单笔最大金额
        borrowMaxText = (TextView) findViewById(R.id.max_investmentNum);

        maxLine = findViewById(R.id.max_investmentNumLayout_lin);
        borrowMaxLayout = (RelativeLayout) findViewById(R.id.max_investmentNumLayout);

        // Makes the arc container span the full screen width and a third of the screen height;
        // integer division drops the remainder, so 2000 px gives 666.
        RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(StaticData.ScreenWidth, StaticData.ScreenHeight / 3);

        arcCanvasViewLayout.setLayoutParams(lytp);

        templateRootLayout = (LinearLayout) findViewById(R.id.template_root_layout);
        zrTempleteNameLayout = (RelativeLayout) findViewById(R.id.zrTempleteName_layout);
        srTempleteNameLayout = (RelativeLayout) findViewById(R.id.srTempleteName_layout);

        zrTempleteNameTextView = (TextView) findViewById(R.id.zrTempleteName_text);
        srTempleteNameTextView = (TextView) findViewById(R.id.srTempleteName_text);
    }

    /**
     * Set in the constructor and used by the agreement listeners to start
     * AgreementWebViewActivity.
     */
    public Context context;

    /**
     * 初始化接口数据
     */
    public void initData(ProjectBean item) {
        // Kept for the agreement click listeners. Every value below is read through item.getMsg()
        // and its getBorrowInfo(), so neither may be null.
        projectBeanMessage = item;
        //可投
        double principal = Double.valueOf((item.getMsg().getBorrowInfo().getCanInvest()));
        // The ',###' pattern groups thousands and prints no decimals, rounding half-even, so
        // 1234567.8 becomes ￥1,234,568.
        canInvestText.setText("￥" + new DecimalFormat(",###").format(principal));

        //借款金额
        borrowingNumTextshow.setText(item.getMsg().getBorrowInfo().getMoneyStr());
        // The rate goes through String.valueOf with a percent sign appended; there is no rounding
        // or formatting of its own.
        earningsTextshow.setText(String.valueOf(item.getMsg().getBorrowInfo().getBorrowInterestRate()) + "%");
        earningsDateTextshow.setText(item.getMsg().getBorrowInfo().getDurationStr());
        //借款用途
        borrowName.setText(item.getMsg().getBorrowInfo().getBorrowName());

        //项目编号
        String str = item.getMsg().getBorrowInfo().getBorrowItemNo();
        // A null or empty item number hides the row rather than showing the prefix alone.
        if (str != null && (!str.equals(""))) {
            borrowNum.setText(
                    "编号" + item.getMsg().getBorrowInfo().getBorrowItemNo()
            );
        } else {
            borrowNum.setVisibility(GONE);
        }

        //项目进度
        float progres = Float.valueOf(item.getMsg().getBorrowInfo().getBorrowProgress());
        //进度信息
        arcCanvas.setPercent((float) (StaticData.ScreenHeight / 3 * .65), (progres / 100));
        // The arc takes progress as a fraction while the label truncates it to a whole percent, so
        // 57.8 fills 0.578 of the arc but reads 57%.
        int newprogres = (int) (progres);
        progresText.setText(String.valueOf(newprogres) + "%");

        //还款方式
        switch (item.getMsg().getBorrowInfo().getRepaymentType()) {
            // Codes 1 to 5 map to by-day, by-month, by-quarter,
            // monthly-interest-with-principal-at-end and one-time repayment labels. Any other code
            // leaves the text from the layout or an earlier call unchanged.
            case 1:
                paymentmethod.setText("按天到期还款");
                break;
            case 2:
                paymentmethod.setText("按月分期还款");
                break;
            case 3:
                paymentmethod.setText("按季分期还款");
                break;
            case 4:
                paymentmethod.setText("每月还息到期还本");
                break;
            case 5:
                paymentmethod.setText("一次性还款");
                break;


        }

        //担保公司
        try {
            // "0" selects the guarantee-company title and any other value the factoring-company
            // title. If reading the flag throws, for example because it is null, the guarantee
            // title is used.
            if (item.getMsg().getBorrowInfo().getIsBaoli().equals("0")) {
                bondingcompanyTitle.setText("担保公司:");

            } else {
                bondingcompanyTitle.setText("保理公司:");
            }
        }catch (Exception e){
            bondingcompanyTitle.setText("担保公司:");
        }
        bondingcompany.setText(item.getMsg().getVouchName());

        //赎回方式
        redemption.setText(item.getMsg().getBorrowInfo().getRedeemWay());

        //借款次数
        didperson.setText(String.valueOf(item.getMsg().getBorrowInfo().getBorrowTimes()) + " 人次");

        //累计投资金额
        investmentNum.setText(String.valueOf(item.getMsg().getBorrowInfo().getHasBorrow()) + " 元");

        //最小金额
        borrowMinText.setText(String.valueOf(item.getMsg().getBorrowInfo().getBorrowMin()) + " 元");

        //最大金额
        if (item.getMsg().getBorrowInfo().getBorrowMax() <= 0) {
            // A cap of zero or less is treated as no per-investment limit, so both the cap row and
            // its divider line are hidden.
            borrowMaxLayout.setVisibility(View.GONE);
            maxLine.setVisibility(View.GONE);
        } else {
            maxLine.setVisibility(View.VISIBLE);
            borrowMaxText.setText(String.valueOf(item.getMsg().getBorrowInfo().getBorrowMax()) + " 元");
        }

        //设置模板导航内容
        if (!TextUtils.isEmpty(item.getMsg().getZrTempleteName()) &&
                !TextUtils.isEmpty(item.getMsg().getSrTempleteName()) &&
                !TextUtils.isEmpty(item.getMsg().getZrProtocalUrl()) &&
                !TextUtils.isEmpty(item.getMsg().getSrProtocalUrl())) {
            // The agreement section appears only when both agreement names and both URLs are
            // non-empty, because each row opens its URL under its name. The names are set below in
            // either case.
            templateRootLayout.setVisibility(View.VISIBLE);
        } else {
            templateRootLayout.setVisibility(View.GONE);
        }
        zrTempleteNameTextView.setText(item.getMsg().getZrTempleteName());
        srTempleteNameTextView.setText(item.getMsg().getSrTempleteName());
    }

    /**
     * When tapped, each row sends its own URL and name from the stored bean to
     * AgreementWebViewActivity under the keys url and title: the zr row uses the zr fields and the
     * sr row the sr fields.
     */
    private void uiOnClick() {
        zrTempleteNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("url", projectBeanMessage.getMsg().getZrProtocalUrl());
                bundle.putString("title", projectBeanMessage.getMsg().getZrTempleteName());
                toAgreementWebViewIntent.putExtras(bundle);
                context.startActivity(toAgreementWebViewIntent);
            }
        });

        srTempleteNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("url", projectBeanMessage.getMsg().getSrProtocalUrl());
                bundle.putString("title", projectBeanMessage.getMsg().getSrTempleteName());
                toAgreementWebViewIntent.putExtras(bundle);
                context.startActivity(toAgreementWebViewIntent);
            }
        });
    }
}
