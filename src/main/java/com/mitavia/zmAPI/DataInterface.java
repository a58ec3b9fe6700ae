/*
 * Builds full request addresses for the app's server calls from static path suffixes. url(int,
 * map) picks a suffix by numeric id and prefixes BASE_URL, storing the result in the static field
 * url. It then appends a query string, built from the map entries in insertion order or, when the
 * map is null or empty, from StaticData.osType(), and returns it. Both url and urlAdd are static,
 * so every call overwrites the values left by the previous one, and all callers share them. Every
 * field is public and non-final, so any code can reassign a suffix and change what later calls
 * build.
 */
package com.mitavia.zmAPI;

import com.mitavia.data.StaticData;
import com.mitavia.tools.DebugLogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Every member is static, so callers use the class directly without creating an instance.
 */
public class DataInterface {

	/**
	 * 主机地址
	 **/
	public static String BASE_URL = "https://app.lendhub.example/";// 手机主机地址

	/** 最近一次拼接的接口地址 **/
	public static String url;
	/**
	 * The address plus query string that url(int, map) returns. Being static, it only reflects the
	 * latest call.
	 */
	private static String urlAdd;

	/** 首页广告 **/
	public static String getad = "wx_inter/home/getad";
	// 标的详情页
	public static String borrowSelect = "wx_inter/mobile/borrow/borrowSelect";
	// 注册发送验证码
	public static String regTrans = "zm_inter/mobile/members/regTrans";
	/**
	 * Reached through id 18.
	 */
	public static String phoneVerifyCode = "zm_inter/members/phoneVerifyCode";
	// 获取注册验证码
	public static String regRandomCode = "zm_inter/members/getRegRandomCode";

	/**
	 * Reached through id 27.
	 */
	public static String loginRandomCode = "zm_inter/members/getLoginRandomCode";//登录验证码发送

	// 图片验证
	public static String loginPicVerify = "zm_inter/members/membersImage";

	// 判断验证码
	public static String loginValidateCode = "zm_inter/members/validateCode";//判断登录验证码是否存在
	// 登陆
	public static String login = "zm_inter/mobile/members/loginTrans";
	
	// 标详情页
	public static String borrowProjectDetails = "zm_inter/mobile/borrow/borrowProjectDetailServlet";

	/**
	 * Reached through id 20.
	 */
	public static String getAllInvest = "zm_inter/borrow/getAllInvest";// 投资记录

	// 风险控制
	public static String getRiskControl = "zm_inter/mobile/borrow/getRiskControl";
	/** 我要投资 **/
	public static String getBorrorInvestors = "zm_inter/mobile/borrow/getBorrowInvestors";// 普通标处理

	/** 我的页面 **/
	// 重置密码
	public static String resetPwd = "zm_inter/members/resetPwd";
	// 个人信息详情
	public static String memberInfoSelect = "zm_inter/mobile/select/memberInfoSelect";
	// 查询红包列表
	public static String gethongbao = "zm_inter/mobile/select/gethongbao";
	// 还款计划
	public static String repaymentPlanSelect = "zm_inter/mobile/borrow/mobileRepaymentPlanSelect";
	// 退出登录
	public static String userOur = "zm_inter/members/logout";
	// 用户反馈
	public static String feedBack = "zm_inter/mobile/members/mobileUserFeedBackAdd";

	// 投资详情
	public static String investDetailSelect = "zm_inter/mobile/select/investManageBorrowSelect";
	// 查询已绑定银行卡列表
	public static String getbank = "zm_inter/mobile/select/getbank";
	// 托管注册接口
	public static String registbind = "zm_inter/trade/registbind";
	// 充值URL地址后缀
	public static String chargeUrl = "zm_inter/trade/charge";
	
	// POST 提现URL地址后缀
	public static String withdrawUrl = "zm_inter/trade/payFeeWithdraw";

	// POST 绑卡URL地址后缀
	public static String bindbankinitURL = "zm_inter/trade/bindbank";

	// POST 解绑本卡地址后缀
	public static String unbindBankCard = "zm_inter/trade/unbindBankCard";

	// POST 投资交易
	public static String investmoney = "zm_inter/trade/investmoney";
	// 查询当前可用红包个数
	public static String getcanusehongbao = "zm_inter/mobile/select/getCanUseBonusByType";

	/** 获取可用红包接口 */
	public static String GETCANUSEHONGBAOV3 = "zm_inter/mobile/select/getCanUseBonusByTypeV3";
	/** 查询红包数和体验金概览 **/
	public static String SELECTUSERHONGBAO = "/zm_inter/mobile/select/getBonusOverview";

	/** 获取站内消息 **/
	public static String getinnermsg = "zm_inter/mobile/select/getinnermsg";
	// 修改已读消息状态
	public static String readmessage = "zm_inter/mobile/select/updateinnermsgstatus";
	// 删除消息
	public static String deldmessage = "zm_inter/mobile/select/deleteinnermsg";

	// 获取更新
	public static String updata = "wx_inter/online/onlineupdater";

	// 分享H5页面
	public static String share = "app_handler/app_detail.html";

	// 上传头像接口
	public static String UserAvatar_url = "zm_inter/mobile/select/pic/uploadPicForUser";

	// 获取用户头像接口
	public static String getUserAvatar_url = "zm_inter/mobile/select/pic/getPicByUid";

	// 帮助页面地址
	public static String HELP_URL = "/app_handler/app_helper_zepto/help_index.html";
	// 注册协议连接
	public static String REGAGREEMENT_URL = "/protocol.html?nohead=true";
	// 充值提现帮助
	public static String RECHARGEHELP_URL = "/app_handler/quota.html";
	// 分享URL地址
	public static String SHARE_URL = "https://app.lendhub.example/app_handler/app_detail.html";
	// 用于网页分享的图片地址
	public static String AHARE_FOR_WEB = "http://pic.lendhub.example/resources/picture/ios/hongbao/red.jpg";
	// 用于分享的图片地址
	public static String AHARE_FOR_ZHIMA = "http://pic.lendhub.example/resources/picture/android/shared/icon.png";

	// 找回密码验证码
	public static String REST_PASSWORD = "zm_inter/members/getUpdPsdRandomCode";

	// 修改登录密码
	public static String UPDPSD = "zm_inter/mobile/member/updPsd";

	// 修改易宝密码
	public static String YIBAOPSD= "zm_inter/trade/resetpass";
	// 是否有新消息接口
	public static String ISNEWMESSAGE = "zm_inter/mobile/select/getinnermsgcount";
	// 系统消息接口
	public static String SYSTEMMESSAGE = "zm_inter/select/systemMsg";
	/** 充值记录接口 **/
	public static String GETRECHARGERECORD_URL = "zm_inter/mobile/select/getReChargeRecord";
	/** 提现记录接口 **/
	public static String GETWITHDRAWRECORD_URL = "zm_inter/mobile/select/getWithDrawRecord";
	/** 交易》/收益记录 **/
	public static String GETTRANSACTIONRECORD_URL = "zm_inter/mobile/select/getTransactionDetailByType";
	/** 托管账户投资接口 */
	public static String GETINVESTDETAIL_URL = "zm_inter/mobile/select/investDetailSelect";
	/** 交易密码检测接口 **/
	public static String CHEKL_PASSWORD_URL = "zm_inter/mobile/select/checkPassWord";
	/** 修改易宝手机号 **/

	public static String MODEFY_THIRD_PHONE_NUMBER = "zm_inter/trade/resetYBMobile";
	/** 公益广告栏 **/
	public static String BENEFIT_AD_URL = "wx_inter/home/getad";
	/** 公益项目列表接口 **/
	public static String BENEFIT_DATA_LIST_url = "zm_inter/charity/borrowList";
	/** 我的公益列表 **/
	public static String MYINVESTLIST_CHARITY = "zm_inter/charity/myInvestList";
	/** 公益项目的投资接口 */
	public static String DO_CHARITY_DONATION = "zm_inter/charity/invest";
	/** 开启自动投资计划接口 */
	public static String AUTHORIZEAUTOTRANSFER_URL = "zm_inter/trade/authorizeAutoTransfer";
	/** 启动页 **/
	public static String BOOTPAGE_URL = "zm_inter/bootPage";
	/**
	 * A complete address with its own host, not a suffix meant to be joined to BASE_URL.
	 */
	public static String CHARITY_IMAGE_URL = "http://picture.lendhub.example/";// 图片加载地址
	// 设置消息全部已读
	public static String SETALLINNERMSGMARKREAD_URL = "zm_inter/mobile/select/setallinnermsgmarkread";
	/** 公益分享接口 **/
	public static String CHARITY_SHARE_ALL = "zm_inter/charity/share/all";
	/** 散标借款详情 **/
	public static String BORROWSELECT = "zm_inter/select/investDetailOfBorrowSelect";
	/** 邀请好友接口 **/
	public static String INVITEREBATERECORDLIST = "zm_inter/mobile/rebate/inviteRebateRecordList";
	/** 邀请好友红包 **/
	public static String INVITEBOUNSREDENVLELOPE = "zm_inter/trade/investCheckBouns";
	/** 邀请好友规则 **/
	public static String INVITEFRIEND_REBATERUAL = "zm_inter/rebate/rebateRule";
	/** 邀请好友信息 **/
	public static String INVITEFRIEND_REBATEINFO = "zm_inter/mobile/rebate/rebateInfo";

	/** 加息券接口 **/
	public static String RATECOUPON_INFO = "/zm_inter/select/getUserCouponByType";

	/** 卡券包信息获取接口 **/
	public static String CARDVOUCHER_INFO = "/zm_inter/mobile/select/getUserCouponAndBonusCount";
	/** 当已经没有可投的标的时，可预约标点借款予以提醒用户 **/
	public static String SUBSCRIBEBORROW = "zm_inter/subscribeBorrow";
	/** 用户是否已经预约过该标 **/
	public static String ISSUBSCRIBEBORROWID = "zm_inter/isSubscribeBorrow";
	/** 分享统计 **/
	public static String APPSHAREINFO = "zm_inter/rebate/shareInfo";
	/** 动态验证码验证 **/
	public static String ALIDATECODE = "zm_inter/members/validateCode";
	/** 获取注册引导url **/
	public static String GETREGISTGUIDE = "zm_inter/mobile/select/getRegistGuideV3";
	/** 如何使用红包 **/
	public static String READENVELOPESHELP = "app_handler/app_helper_zepto/help_list.html?pid=55b2e0c9d013f9da1f11b7ff&subcatelog=0";
	/** 使用攻略 **/
	public static String READENVELOPESSTRATEGY = "bouns_gl.html?nohead";
	/** 返回轮播是否是可用标还是预约标 **/
	public static String BORROWTYPE = "zm_inter/borrow/getBorrowTypeList";
	/** 判断是否处于红包活动期间 **/
	public static String ISINALLBONUSACTIVITY = "zm_bonus/isInAllBonusActivity";
	
	// 根据编号获取地址
	public static String url(int id, LinkedHashMap<String, String> intentmap) {

		// The switch has no default. An id with no case, such as 17, 23 or 30, leaves url holding
		// the previous call's address, or null on the first call. The query string below is then
		// appended to that value.
		switch (id) {
		case 16:
			url = BASE_URL + borrowSelect;// 标地详情
			break;
		case 18:
			url = BASE_URL + phoneVerifyCode;// 注册发送验证码
			break;
		case 19:
			url = BASE_URL + borrowProjectDetails;// 散标详情
			break;
		case 20:
			url = BASE_URL + getAllInvest;// 投资记录
			break;
		case 21:
			url = BASE_URL + getRiskControl;// 风险控制
			break;
		case 22:
			// 我要投资第一个页面的数据
			url = BASE_URL + getBorrorInvestors;
			break;
		case 24:
			url = BASE_URL + regTrans;// 手机注册
			break;
		case 25:
			url = BASE_URL + regRandomCode;// 获取注册验证码
			break;

		case 26:
			url = BASE_URL + loginPicVerify;// 获取图片验证
			break;
		case 27:
			url = BASE_URL + loginRandomCode;// 发送登录验证码
			break;
		case 28:
			url = BASE_URL + login;// 登陆验证

			break;

		case 29:
			// Same suffix as id 25, so ids 25 and 29 build identical addresses.
			url = BASE_URL + regRandomCode;
			break;
		case 32:
			url = BASE_URL + resetPwd;// 找回密码
			break;
		case 33:
			url = BASE_URL + memberInfoSelect;// 个人信息
			break;
		case 34:
			url = BASE_URL + gethongbao;//个人中心--》我的红包
			break;
		case 35:
			url = BASE_URL + repaymentPlanSelect;//还款计划
			break;
		case 40:
			url = BASE_URL + userOur;//退出登录
			break;
		case 41:
			url = BASE_URL + feedBack;//用户反馈
			break;
		case 42:
			// HELP_URL begins with "/", so the result has "//" right after the host.
			url = BASE_URL + HELP_URL;// 帮助
			break;
		case 43:
			// REGAGREEMENT_URL already contains "?nohead=true". The append step below still adds
			// "?" for this id, because only id 77 is exempted.
			url = BASE_URL + REGAGREEMENT_URL;//注册协议
			break;
		case 44:// 首页广告
			// Same string as BENEFIT_AD_URL, so id 109 builds the same address.
			url = BASE_URL + getad;
			break;
		case 45:
			url = BASE_URL + investDetailSelect;//投资详情
			break;
		case 46:
			url = BASE_URL + getbank; //getbank查询已绑定银行卡列表
			break;
		case 47:
			url = BASE_URL + registbind; //托管注册
			break;
		case 48:
			url = BASE_URL + chargeUrl;//充值URL
			break;
		case 49:
			url = BASE_URL + withdrawUrl;//提现URL
			break;
		case 50:
			url = BASE_URL + bindbankinitURL;// POST 绑卡URL地址后缀
			break;
		case 51:
			url = BASE_URL + investmoney; // POST 投资交易
			break;

		case 52:
			url = BASE_URL + getcanusehongbao;//查询当前可用红包个数
			break;

		case 53:
			// RECHARGEHELP_URL also starts with "/", giving a double slash after the host.
			url = BASE_URL + RECHARGEHELP_URL;// 充值提现帮助
			break;
		case 54:
			url = BASE_URL + getinnermsg;//获取站内消息

			break;
		case 55:
			url = BASE_URL + unbindBankCard;// 解绑本卡地址后缀

			break;
		case 56:
			url = BASE_URL + readmessage;//修改已读消息状态

			break;
		case 57:
			url = BASE_URL + deldmessage;//删除消息
			break;

		case 58:
			url = BASE_URL + updata;// 获取更新
			break;

		case 59:
			url = BASE_URL + share;// 获取分享
			break;
		case 60:
			url = BASE_URL + UserAvatar_url;// 上传头像
			break;
		case 61:
			url = BASE_URL + REST_PASSWORD;// 找回密码验证码
			break;

		case 62:
			url = BASE_URL + UPDPSD;// 修改登陆密码
			break;
		case 63:
			url = BASE_URL + YIBAOPSD;//修改易宝密码
			break;

		case 64:
			url = BASE_URL + ISNEWMESSAGE;//是否有新消息

			break;

		case 65:
			url = BASE_URL + SYSTEMMESSAGE;//获取公告数据接口

			break;

		case 66:
			url = BASE_URL + CHEKL_PASSWORD_URL;//交易密码检测
			break;

		case 69:
			url = BASE_URL + AUTHORIZEAUTOTRANSFER_URL;// 开启自动投资计划接口
			break;

		case 70:
			url = BASE_URL + BOOTPAGE_URL;// 启动页接口

			break;

		case 71:
			url = BASE_URL + SETALLINNERMSGMARKREAD_URL;// 设置消息全部已读
			break;

		case 73:
			url = BASE_URL + BORROWSELECT;// 散标借款详情接口
			break;
		case 74:
			url = BASE_URL + SUBSCRIBEBORROW;// 预约

			break;
		case 75:
			url = BASE_URL + ISSUBSCRIBEBORROWID;// 检测预约
			break;

		case 76:
			url = BASE_URL + ALIDATECODE;// 动态验证码
			break;
		case 77:
			// 如何使用红包
			url = BASE_URL + READENVELOPESHELP;
			break;
		case 78:
			// 使用攻略
			url = BASE_URL + READENVELOPESSTRATEGY;
			break;
		case 79:
			// 获取注册提示
			url = BASE_URL + GETREGISTGUIDE;
			break;

		case 80:
			// 返回轮播是否是可用标还是预约标
			url = BASE_URL + BORROWTYPE;
			break;
			
		case 81://获取所有红包活动状态
			url = BASE_URL + ISINALLBONUSACTIVITY;
			break;

		case 103:
			url = BASE_URL + GETRECHARGERECORD_URL;// 充值记录

			break;
		case 104:
			url = BASE_URL + GETWITHDRAWRECORD_URL;// 提现记录

			break;
		case 105:
			/** 交易》中收益记录的URL接口 **/
			url = BASE_URL + GETTRANSACTIONRECORD_URL;

			break;
		case 107:
			// 易宝账户投资 托管账户投资接口
			url = BASE_URL + GETINVESTDETAIL_URL;

			break;
		case 108:
			//修改易宝手机号
			url = BASE_URL + MODEFY_THIRD_PHONE_NUMBER;

			break;
		case 109:// 公益广告栏
			// Identical to id 44, since getad and BENEFIT_AD_URL hold equal paths.
			url = BASE_URL + BENEFIT_AD_URL;
			break;
		case 110:// 公益项目列表
			url = BASE_URL + BENEFIT_DATA_LIST_url;
			break;
		case 111:// 我的公益列表
			url = BASE_URL + MYINVESTLIST_CHARITY;
			break;
		case 113://公益项目投资接口
			url = BASE_URL + DO_CHARITY_DONATION;
			break;

		case 114:// 公益分享接口
			url = BASE_URL + CHARITY_SHARE_ALL;
			break;
		case 117:
				/** 邀请好友 后台跑的接口**/	
				url = BASE_URL + INVITEREBATERECORDLIST;
				break;
		case 118:
			//分享统计接口
			url = BASE_URL + APPSHAREINFO; 
			break;

		case 210:
			/** 邀请好友红包 后台跑的接口 **/
			url = BASE_URL + INVITEBOUNSREDENVLELOPE;
			break;
		case 211:
			/** 邀请好友规则 后台跑的接口 **/
			url = BASE_URL + INVITEFRIEND_REBATERUAL;
			break;
		case 212:

			/** 邀请好友信息 后台跑的接口 **/
			url = BASE_URL + INVITEFRIEND_REBATEINFO;
			break;

		case 213:
			// RATECOUPON_INFO starts with "/", so the built address has two slashes after the
			// host.
			url = BASE_URL + RATECOUPON_INFO;// 加息券接口
			break;
			
		case 214:
			url = BASE_URL + CARDVOUCHER_INFO;// 卡券包信息接口
			break;
		case 215:
			// 获取可用红包
			url = BASE_URL + GETCANUSEHONGBAOV3;
			break;

		case 216:

			// 获取红包数概览
			url = BASE_URL + SELECTUSERHONGBAO;
			break;

		}

		// With no caller parameters, the query string is only what StaticData.osType() returns.
		// The id 77 exemption applies just in this branch; with a non-empty map, id 77 still gets
		// "?" and the parameters.
		if (intentmap == null || intentmap.isEmpty()) {
			// 红包帮助页地址自带参数，不再追加系统类型
			if (id == 77) {
				urlAdd=url;
			}
			else {
				// For example, id 44 with a null map returns BASE_URL + "wx_inter/home/getad?"
				// followed by the osType() text. osType() is not added when the map has entries.
				urlAdd = url + "?" +StaticData.osType();
			}
		} else {
			// A LinkedHashMap iterates in insertion order, so parameters appear in the URL in the
			// order the caller put them.
			Set<String> keys = intentmap.keySet();
			String params = "";
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				// Keys and values are joined without URL encoding, so characters such as "&", "="
				// or spaces in a value change the query. A null value is written as the text
				// "null".
				params += ("&" + key + "=" + intentmap.get(key));
			}
			// Each pair was prefixed with "&", and substring(1) removes the first one. For {a=1,
			// b=2}, params is "&a=1&b=2" and the URL ends with "?a=1&b=2".
			urlAdd = url + "?" + params.substring(1, params.length());

		}
		// Logs the final address under the tag "xxm" before returning it.
		DebugLogUtil.d("xxm", "请求数据 " + urlAdd);
		return urlAdd;
	}

}
