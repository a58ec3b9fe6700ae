/*
 * Collects app-wide string keys and fixed data: names for preferences, cookies, bundle extras and
 * saved values, external storage paths, version info, bank codes with matching icons, and
 * transaction badge tables. It also holds mutable static state, namely the screen size set by
 * callers and several non-final keys, plus two helpers that build the common request parameters,
 * one as a query string and one as an ordered map.
 */
package com.mitavia.data;

import android.content.Context;
import android.os.Environment;

import com.mitavia.R;
import com.mitavia.tools.Util;

import java.util.LinkedHashMap;

public class StaticData {


    public static final String BROADCAST_ACTION_MERGE_ENVELOPE = "com.mitavia.BroadcastAction";
    public static final String SHAREDPREFERENCES_NAME="mitavia";
    public static final String COOKIE_USER="userCookie";
    public static final String COOKIE_ISLOGING="islogin";
    /**
     * Evaluated once when the class loads. The external storage directory is turned into its path
     * string and "/zmjr/" is appended. FILEPATH points into the same folder.
     */
    public static final String STORAGE_DIRECTORY = Environment.getExternalStorageDirectory()+"/zmjr/";
    public static final String FILEPATH=Environment.getExternalStorageDirectory()+"/zmjr/welcome.png";
    public static final String ISOUT ="isout";
    public static final String FIRST="isfirst";
    public static final String USER_AVATAR="photo";
    public static final String SPLASH_GUAID_TIME="SPLASH_GUAID_TIME";
    public static final String USER_OPENTIME="openTime";
    public static final String USERLABEL="userLabel";//用户标签
    public static final String DEBLOCKING_LIMITERRORNUM="limitErrorNum";
    public static final String ISACCOUNT="isAuth";
    public static final String ISBINGD="isBind";

    /**
     * This key is not final, so any code can reassign it, and later readers then see the new
     * value.
     */
    public static String NOWTIME="NowTime";
    /**版本信息（区别应用的版本，1、是否是最新版本 2、获取手机型号以及版本号的key值）
     * */
    public static final String appCurVersion = "1.3.0";
    public static final String versionIsNew = "IS_NEW_VERSION";
    public static final String newVersionDownloadUrl = "IS_NEW_VERSION_DOWNLOAD_URL";//最新版本下载地址
    /**布局动画的延迟时间*/
    public static final int DIALOG_PRECESSING_DURATION = 2100;

    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000, boxed as a Long.
     */
    public final static Long twoMinute= Long.valueOf(2 * 60 * 1000);

    /**
     * Shared static state. Both dimensions read 0 until a setter is called, so readers must run
     * after the setters.
     */
    public static int ScreenWidth;
    public static int ScreenHeight;

    public static final String STATISTICS_MESSAGE="StatisticsMessage";

    public static String BUNDLE_TAG="tag";
    public static String USERNAME="userName";
    public static String USERID="userId";
    public static String USERPHONENUM="userPhoneNum";
    //版本信息所需 partner
    public static String OSTYPE="osType";
    public static String APPCURVERSIONKEY="appCurVersion";
    /**
     * Copied from appCurVersion when the class loads. It is the version that osType() reports.
     */
    public static String APPCURVERSIONVALUE=appCurVersion;
    public static String OSTYPEKEY="android";

    public static final String RegistrationId="registrationId";

    public static String BUNDLE_REGISTER="Register_forgetPassword";

    public static String WEBHELPURLTAG="webTag";

    public static String WITHDRAWTAG="withdrawTag";

    public static String RECORDETAG="recordeTag";

    public static String RECHARGETAG="rechargeTag";

    /**最新消息 读取的id值*/
    public static final String READMESSAGE_FORUSER="readMessageId";
    //删除消息
    public static final String DELMESSAGE_FORUSER="delMessageId";

    public static String ADWEBVIEWTAG="adWebTag";

    public static String WELCOMEADTAG="welcomeAD";

    public static String RETURNED_MONEY_PARAMS_TAG ="returned_money_params_tag";

    public static String ACTIVITYPRAMS_ADDTIME="activityParms_1";//首页活动接口参数1 （新用户的累加时间）

    public static String ACTIVITYPRAMS_MONEY="activityParms_2";//首页活动接口参数2，（领取的总金额）

    public static String ACTIVITYPRAMS_BEAN="activityParms_Bean";//首页活动接口参数3，（总赠豆）

    public static final String ACCOUNTMONEY="accountMoney";//账户余额
    public static String BACK_ADD="city";
    public static String BACK_NAME="BACK";

    /**
     * Parallel to backiconlist: both hold 44 entries, and index i of one matches index i of the
     * other. For example, "ICBC" at index 24 pairs with R.drawable.icbc at index 24. Adding,
     * removing or reordering a bank in one array means changing the other the same way.
     */
    public static String[] backlist={
            "ABC","AYYH","BCCB","BJRCB","BOC",
            "BOCO","CCB","CDCB","CEB","CIB",
            "CMBC","CMBCHINA","CSCB","DONGGUANBC","ECITIC",
            "GDB","GZCB","GZYH","HBC","HBYH",
            "HKBEA","HKYH","HXB","HZCB","ICBC",
            "JSBCHINA","KLB","NBB","NCYH","NJCB",
            "NYFZH","PAB","POST","QLYH","SDB",
            "SHB","SHRCB","SNXS","SPDB","TJCB",
            "WZYH","XACB","XMYH","ZZYH"};
    public static int [] backiconlist = {
            R.drawable.abc, R.drawable.ayyh, R.drawable.bccb,
            R.drawable.bjrcb, R.drawable.boc, R.drawable.boco,
            R.drawable.ccb, R.drawable.cdcb, R.drawable.ceb,
            R.drawable.cib, R.drawable.cmbc, R.drawable.cmbchina,
            R.drawable.cscb, R.drawable.dongguanbc, R.drawable.ecitic,
            R.drawable.gdb, R.drawable.gzcb, R.drawable.gzyh,
            R.drawable.hbc, R.drawable.hbyh, R.drawable.hkbea,
            R.drawable.hkyh, R.drawable.hxb, R.drawable.hzcb,
            R.drawable.icbc, R.drawable.jsbchina, R.drawable.klb,
            R.drawable.nbb, R.drawable.ncyh, R.drawable.njcb,
            R.drawable.nyfzyh, R.drawable.pab, R.drawable.post,
            R.drawable.qlyh, R.drawable.sdb, R.drawable.shb,
            R.drawable.shrcb, R.drawable.snxs, R.drawable.spdb,
            R.drawable.tjcb, R.drawable.wzyh, R.drawable.xacb,
            R.drawable.xmyh, R.drawable.zzyh};

    /**
     * This array, transactionDescList and symbolDesc each hold five entries that line up by index.
     * For example, index 1 gives the shap_bg_shou background, the label "收" and the prefix "+".
     */
    public static int[] transactionTypeList = new int[]{
            R.drawable.shap_bg_zhi, R.drawable.shap_bg_shou, R.drawable.shap_bg_cha,
            R.drawable.shap_bg_jie, R.drawable.shap_bg_dong
    };
    public static String[] transactionDescList = new String[]{"支", "收", "查", "解", "冻"};
    /**
     * Only indexes 1 and 3 carry a "+" prefix. The other entries add nothing to the displayed
     * text.
     */
    public static String[] symbolDesc = new String[]{"", "+", "", "+", ""};
    /**
     * This filter list has six labels and is indexed on its own, not alongside the five-entry
     * badge arrays.
     */
    public static String[] filterDesc = new String[]{"交易", "充值", "提现", "投资", "本金解冻", "待收利息"};
    /**
     * Starts at -1, which lies outside any array index, so no entry counts as chosen until code
     * stores a real index.
     */
    public static int canUserHongBaoSelectId = -1;
    public static String GESTURE_KEY="gesture_key";

    public static String USER_REALNAME = "user_realname";  //真实姓名

    public static String USER_CALLPHONE="user_callphone";//客服联系电话

    public static String BOOTPAGEIMAGE_URL="bootPageImage";  // 开机页图片URL

    public static String BOOTPAGEIMAGE_HREF="bootPageHref";  // 开机页链接地址

    public static String BOOTPAGEIMAGE_MODIFYTIME="modifyTime";  // 开机页图片URL Modify时间

    public static String ISNEWIMAGE="isNewBootPageImage";  // 是否更新开机页图片

    public static String ACTIVITY_PARMS_URL="activity_parms_url";// 首页活动跳转URL

    public static int getScreenWidth() {
        return ScreenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        // Writes shared static state that every later getScreenWidth() caller sees.
        ScreenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return ScreenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        // Writes shared static state that every later getScreenHeight() caller sees.
        ScreenHeight = screenHeight;
    }

    public static String osType(){
        // With the values declared above, the result is "osType=android&appCurVersion=1.3.0",
        // joined in that fixed order.
        String ostype=new StringBuilder(StaticData.OSTYPE).append("=").append(StaticData.OSTYPEKEY).toString();
        String appCurVersion=new StringBuilder(StaticData.APPCURVERSIONKEY).append("=").append(StaticData.APPCURVERSIONVALUE).toString();
        return new StringBuilder(ostype).append("&").append(appCurVersion).toString();
    }

    // 请求公共参数：系统类型、版本号、渠道
    public static LinkedHashMap<String, String> data(Context context){
        // LinkedHashMap keeps insertion order, so the parameters always come out as osType,
        // appCurVersion, channel. Unlike osType(), this map reads the version name and channel
        // from the Context at call time.
        LinkedHashMap<String, String> intentmap=new LinkedHashMap<>();
        intentmap.put(OSTYPE, OSTYPEKEY);
        intentmap.put("appCurVersion", Util.getVersionName(context));
        intentmap.put("channel", Util.getChannel(context));
        return intentmap;
    }

    /**
     * Not final and has no initializer, so it stays null until some code assigns it.
     */
    public static String didProspective;
}
