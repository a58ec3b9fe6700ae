/*
 * Holds int codes shared across the app: bottom navigation slots, tab indexes on the project
 * detail and investment screens, user-flow states, and identifiers for server requests and cache
 * tables. The values are compile-time constants, so they can serve as switch case labels. Every
 * value in the class is distinct, so one code never carries two meanings even when codes from
 * different groups are compared in the same branch.
 */
package com.mitavia.data;

public class ConstantData {
    //底部导航栏
    public final static int bottomBar_home = 0; //首页
    /**
     * Bottom bar codes run 0 through 3 in declaration order, one per navigation slot.
     */
    public final static int bottomBar_wmp = 1;
    public final static int bottomBar_myzhima =2;
    public final static int bottomBar_more =3;

    /**
     * Tab codes continue the numbering from the bottom bar rather than restarting at 0, so a tab
     * code never equals a bottom bar code.
     */
    public final static int wmpTab_zhimabao=4;
    public final static int wmpTab_ruyibao=5;

    //项目详情页签
    public final static int projectparticular_message=6;
    /**
     * The project detail tabs take the consecutive codes 6 through 9.
     */
    public final static int projectparticular_riskcontro=7;
    public final static int projectparticular_repaymentplan=8;
    public final static int projectparticular_investmentList=9;

    //我的投资页签
    public final static int myInvestment_tab0=10;
    /**
     * The investment tabs take 10 through 12, directly after the project detail tabs.
     */
    public final static int myInvestment_tab1=11;
    public final static int myInvestment_tab2=12;

    //用户状态
    public final static int registered=13;//注册
    /**
     * The user-state codes end at 14. The value 15 is left unused before the server identifiers
     * start.
     */
    public final static int retrievepassword=14;//找回密码

    //服务器
    public static final int borrowSelectUrlId=16; //项目查询
    /**
     * Server request identifiers start at 16 and run without gaps up to 81.
     */
    public static final int regUrrlId=17;//用户注册接口

    public static final int phoneVerifyCodeUrlId=18;//发送手机验证码
    public static final int projectDetailServletUrlId=19;//项目详情信息接口
    public static final int homeAllInvestUrlId = 20;
    public static final int homeRiskControl = 21;
    public static final int homeParticularsInvestment = 22;
    public static final int inviteCodeUrlId = 23;
    public static final int regTransUrlId= 24;
    public static final int regRandomCodeUrlId = 25;
    public static final int picVerifyUrlId = 26;
    public static final int loginRandomCodeUrlId =27;
    public static final int loginUrlId =28;
    public static final int forgetRandomCodeUrlId = 29;
    /*添加缓存表id值*/
    public static final int selectcity = 30;
    /**
     * The cache table codes 30 and 31 sit inside the request-identifier sequence, so they cannot
     * collide with a request code.
     */
    public static final int selectback = 31;
    /*重置密码*/
    public static final int resetPwdUrlId =32;
    public static final int memberInfoSelectUrlId = 33;
    public static final int gethongbaoUrlId = 34;
    public static final int repaymentplanselect = 35;
    public static final int money_tagAccountUrlId = 36; //账户管理
    public static final int money_tagAuthorizationUrlId = 37;//授权协议
    public static final int money_tagrechargeUrlId= 38;//充值
    public static final int money_tagWithdrawUrlId =39; //提现
    public static final int user_outUrlId = 40;//退出登录
    public static final int feedbackUrlId = 41; //意见反馈
    public static final int helptag = 42; //帮助中心
    public static final int registerServer = 43;  //注册服务器
    public static final int homegetad = 44;
    public static final int investDetailSelectUrlID = 45;
    public static final int getbankIdUrlID=46;
    public static final int registbindUrlID=47;
    public static final int chargeUrlID=48;
    public static final int withdrawUrlID=49;
    public static final int bindbankinitUrlID=50;
    public static final int investmoneyUrlID=51;
    public static final int canusehongbaoUrlID=52;
    public static final int rechargeHelpID=53;
    public static final int getinnermsgUrlID=54;
    public static final int unbindBankCardUrlID=55;
    public static final int redMessageUrlID=56;
    /*删除消息ID*/
    public static final int delMessageUrlID=57;
    /**
     * Numbering picks up again after 99 with no further gaps.
     */
    public static final int updataUrlID=58;
    public static final int shareUrlID=59;
    /*上传图片*/
    public static final int uploadPicUrlId=60;
    /*重置交易密码*/
    public static final int resetpasswordUrlId=61;
    /**
     * 更新交易密码
     */
    public static final int updPsdUrlId=62;
    public static final int yibaopsdUrlId=63;
    //是否有新消息
    public static final int isnewmessgaeUrlId=64;
    //系统消息列表
    public static final int getsystemmessagelisturlId=65;
    public static final int checkPassWordurlId=66;
    public static final int adtowebviewtag=67;

    public static final int hoemad=68;
    /**
     * 授权自动投标
     */
    public static final int authorizeAutoTransfer=69;
    /**
     * 开屏页广告接口
     */
    public static final int bootPageID=70;
    public static final int setallinnermsgmarkreadId=71;
    /**
     * 初始化首页信息请求接口
     */
    public static final int benefitId=72;
    /**
     * 首页最新信息请求接口
     */
    public static final int borrowselectId=73;
    /*
    订阅接口
     */
    public static final int subscribeBorrowId = 74;
    /*
    订阅借款状态接口
     */
    public static final int isSubscribeBorrowId = 75;

    public static final int alidatecodeId = 76;
    public static final int readEnvelopesHelpUrlID = 77;
    public static final int readEnvelopesStrategyID = 78;//查看赚红包的攻略
    public static final int getRegistGuideID = 79;
    public static final int getBorrowTypeID = 80;//获取借款标类型
    public static final int isInAllBonusActivityID = 81;//判断是否参加过红包
    /**
     * The sequence jumps from 81 to 100 here, leaving 82 through 99 unassigned.
     */
    public static final int withdrawRecordID = 100;//提现记录
    public static final int rechargeRecordID = 101;//充值记录
    /**
     * 添加出借债权接口条目
     */
    public static final int bidDescRecordID = 102;

    /*记录接口*/
    public static final int withdrawRecordUrlId=104;//提现记录
    /**
     * This value is 103 even though it is declared after 104. In this group the declaration order
     * does not follow the numbers, so look constants up by name, not by position. The list and
     * detail codes for withdrawals, recharges and transactions are separate values from the 100
     * and 101 codes above.
     */
    public static final int rechargeRecordUrlId =103;//充值记录
    public static final int transactionRecordUrlId = 105;//交易记录列表

    public static final int transactionRecordID =106;//交易记录点击条目详情

    public static final int returnedMoneyRecordUrlId=107;//回款记录列表
    public static final int modThirdPhoneNumUrlId=108;//第三方绑定手机号接口

    /**
     * The charity codes run from 109 to 116, followed by two more record and share codes up to
     * 118.
     */
    public static final int charity_ad_list = 109;
    public static final int charity_context_list = 110;
    public static final int charity_inverst_list =111;
    public static final int charity_tag = 112;
    public static final int do_donation_Url = 113;
    public static final int charity_share_all_url = 114;
    public static final int charity_home_ad_from_splash =115;
    public static final int charity_home_ad_from_zhima =116;
    public static final int inviteRebateRecordListUrlId = 117;
    public static final int appShareInfoInvistFriendId = 118;

    /**
     * These constants jump to the 210 range. Together with REDENVELOPE_MERGED_CHECKOUT_ID they
     * fill 210 through 216.
     */
    public static final int INVITEFRIEND_REBATERUAL_ID = 211;   //获取用户已获得返利
    public static final int INVITEFRIEND_REBATEINFO_ID = 212;   //获取用户返利记录
    public static final int RATECOUPON_INFO_ID = 213;           //加息券列表
    public static final int CARDVOUCHER_INFO_ID = 214;          //代金券列表
    public static final int CANUSEHONGBAO_INFO_ID = 215;        //可用红包列表
    public static final int USER_HONGBAO_INFO_ID = 216;         //用户已使用红包列表
    /**
     * Holds 210, the lowest value in its block, although it is declared last.
     */
    public static final int REDENVELOPE_MERGED_CHECKOUT_ID = 210;

}
