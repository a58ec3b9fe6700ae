/*
 * Opens the project detail screen by project id against the invest test server and checks its
 * text, tabs, agreement link and bottom bar. tab() clicks a tab, then waits until the view pager's
 * text contains the expected string before returning all of it. bar() starts a fresh screen for an
 * id, waits until either the bar label or the permission message has text, and reports the label
 * with its colour or, when the bar is hidden, the message. The last check invests first, so the
 * bar for project 107 changes once the member has invested.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import com.mitavia.R;

/** The project page, its two vertical pages, the four tabs of the second, the agreements and the bar. */
public class newProjectParticularsActivityTest extends InvestTestCase {

	private static String tab(newProjectParticularsActivity page, int tab, final String expected) throws Exception {
		click(page, tab);
		View pages = page.findViewById(R.id.particularsViewPage);
		// Tab content arrives asynchronously, so this polls until the expected text is in the
		// pager.
		waitFor("the tab", pages, expected);
		return texts(pages);
	}

	/** The bar's label and colour, or the message shown in its place. */
	private static String bar(int id) throws Exception {
		final newProjectParticularsActivity page = start(newProjectParticularsActivity.class, new Intent().putExtra("idkey", id));
		waitUntil("the project " + id, new Callable<Boolean>() {
			public Boolean call() {
				// A sum of lengths above zero means either result has appeared, whichever one the
				// reply produced.
				return text(page, R.id.particulars_didText).length() + text(page, R.id.permissionmessageText).length() > 0;
			}
		});
		View bar = page.findViewById(R.id.particulars_didLayout);
		// Only the opaque colour 0xff319bf2 counts as blue, any other colour as grey; the
		// background must be a ColorDrawable or the cast fails.
		return bar.getVisibility() == View.VISIBLE ? text(page, R.id.particulars_didText) + (((ColorDrawable) bar.getBackground()).getColor() == 0xff319bf2 ? " blue" : " grey")
				: text(page, R.id.permissionmessageText);
	}

	@Test
	public void pagesShowTheProjectItsTabsAndAgreements() throws Exception {
		newProjectParticularsActivity page = project(102);
		assertEquals("24% 投资进度 稳盈宝A12 编号WY20240012 10.5% 年化收益 3个月 项目期限 50万 借款金额 ￥380,000 可投金额 还款方式: 每月还息到期还本 "
				+ "担保公司: 示例融资担保有限公司 赎回方式: 到期自动赎回 投资人次: 0 人次 累计投资: 120000.00 元 起投金额: 1000 元 ",
				texts(page.findViewById(R.id.projectparticularsfist_rootLayout)).replaceAll("红包与加息券.*", ""));
		assertTrue(tab(page, R.id.particulars_mesageTab, "借款人: 示例贸易有限公司").contains("项目描述: 借款企业经营三年以上,营业收入稳定。"));
		tab(page, R.id.particulars_riskControlTab, "担保方: 示例融资担保有限公司 担保情况: 担保公司对本项目本息承担连带保证责任。 风险控制: 平台已对借款企业进行实地尽调");
		tab(page, R.id.particulars_investmentListTab, "暂无投标记录");

		click(page, R.id.srTempleteName_layout);
		Intent agreement = started(page, AgreementWebViewActivity.class);
		AgreementWebViewActivity web = start(AgreementWebViewActivity.class, agreement);
		assertEquals("收益权转让协议", text(web, R.id.titleBar_text_title));
		assertEquals(server.baseUrl() + "agreement/sr/102.html", shadowOf((WebView) web.findViewById(R.id.ad_webView)).getLastLoadedUrl());

		// Project 105 uses different guarantor labels and has a repayment plan to check.
		page = project(105);
		assertEquals("保理公司:", text(page, R.id.bondingcompany_title));
		tab(page, R.id.particulars_riskControlTab, "保理方:");
		assertTrue(tab(page, R.id.particulars_repaymentPlanTab, "本金").contains(" 本金 400000.00 --  利息 10000.00"));
	}

	@Test
	public void barFollowsTheStatusAndTheLogin() throws Exception {
		assertEquals("立即投标 blue", bar(102));
		assertEquals("立即预约 blue", bar(103));
		assertEquals("已满标 grey", bar(105));
		assertEquals("还款中 grey", bar(106));
		assertEquals("该项目详情仅对本项目投资者登录时公开", bar(107));
		// An unknown id shows a message in place of the bar, as project 107 does while logged out.
		assertEquals("该项目不存在或已下架", bar(999));

		newProjectParticularsActivity page = project(107);
		click(page, R.id.restsBorrow);
		// The link sets the tab host's static selectid to 1 before launching it.
		assertEquals(1, ContentActivity.selectid);
		started(page, ContentActivity.class);
		page = project(102);
		click(page, R.id.particulars_didLayout);
		// Logged out, a bar tap gives this toast and opens the login screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(page, LoginActivity.class);

		// Just signed up, before the member info has come: the tap does nothing rather than crash.
		newUser("");
		page = project(102);
		click(page, R.id.particulars_didLayout);
		// Null means the tap started no screen at all.
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		investor("100");
		// After investing, project 107 shows its bar instead of the restriction message.
		assertEquals("已结束 grey", bar(107));
	}
}
