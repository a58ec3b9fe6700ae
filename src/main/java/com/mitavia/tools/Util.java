/*
 * Static helpers used across the app: delayed soft-keyboard toggling, a share dialog whose content
 * can be swapped per platform, device and package identifiers, update checks that compare
 * digit-only version strings, saving a bitmap to storage, banner height scaling and a double-click
 * guard. Most methods keep no state of their own. The exceptions are is_shared_Fuck and shareData,
 * which a caller fills before showShare so that the share callback can read them once, and
 * lastClickTime, which isFastDoubleClick keeps between calls.
 */
package com.mitavia.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.model.CharityShare;
import com.mitavia.share.ShareContentCustomizeDemo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	private static long lastClickTime;//用于双击事件的时间
	/**
	 * Read by the share callback in showShare. When true, the platform-specific content in
	 * shareData replaces the values passed to showShare, and the callback resets this flag once
	 * that content has been applied.
	 */
	public static boolean is_shared_Fuck=false;
	/**
	 * Content for the next charity share. The callback sets it back to null after use, so it
	 * serves one share only.
	 */
	public static CharityShare shareData=null;
	
	/**
	 * Toggles the soft keyboard 200 ms later on a new Timer thread rather than at once. Because
	 * toggleSoftInput flips the current state, calling this while the keyboard is showing hides
	 * it.
	 */
	public static void openKeyboard(final Context context) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}
	/**
	 * Same as openKeyboard, but waits 500 ms before toggling.
	 */
	public static void openKeyboard2(final Context context) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}
	
	/**
	 * Hides the keyboard for the window that editText belongs to. The field must be attached,
	 * since its window token names that window.
	 */
	public static void closeKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	
	
	/*************************************** 第三方分享相关 ***********************************************/

	public static void showShare(Context context, boolean silent, String platform,String title , String imageUrl ,String text ,String URL) {
		// Builds and shows the share dialog. The title, text, image and URL set here apply to
		// every platform unless the callback below replaces them. A null platform leaves the
		// choice of platform to the user.
		DebugLogUtil.d("xxm", "text"+text+"URL"+URL);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		// address是接收短信的手机号码
		oks.setAddress("1234567890");
		oks.setTitle(title);
		oks.setTitleUrl(URL);
		// text是分享文本,所有平台都需要这个字段
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(URL);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(URL);

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		oks.setDialogMode();
		// The callback runs for the chosen platform at share time, not now, so it sees whatever
		// is_shared_Fuck and shareData hold at that moment.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo() {

			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if(!is_shared_Fuck){//其它用途的分享
					super.onShare(platform, paramsToShare);
				}else{//从慈善界面点击分享
					// If the flag is set but there is no data, nothing is replaced and the flag
					// stays set for the next share.
					if(shareData!=null){
						if ("SinaWeibo".equals(platform.getName())) {
							DebugLogUtil.d("Hammer","-------------新浪微博---------------");
							paramsToShare.setText(shareData.msg.weibo.content);
							paramsToShare.setImageUrl(shareData.msg.weibo.titleImage);
							// Each branch strips "_app" from the link, so "/detail_app.html"
							// becomes "/detail.html".
							paramsToShare.setUrl(shareData.msg.weibo.href.replace("_app",""));
						} else if ("Wechat".equals(platform.getName())) {
							paramsToShare.setTitle(shareData.msg.friend.title);
							paramsToShare.setText(shareData.msg.friend.content);
							paramsToShare.setImageUrl(shareData.msg.friend.titleImage);
							paramsToShare.setUrl(shareData.msg.friend.href.replace("_app",""));
						} else if("WechatFavorite".equals(platform.getName())||"WechatMoments".equals(platform.getName())){
							// Both moment-style targets use the moments content as the title and
							// set no text, so the text passed to showShare is kept.
							paramsToShare.setTitle(shareData.msg.moments.content);
							paramsToShare.setImageUrl(shareData.msg.moments.titleImage);
							paramsToShare.setUrl(shareData.msg.moments.href.replace("_app",""));
						}
					// Resetting both fields makes the charity content apply to one share only.
					// Later shares fall back to the plain values.
					is_shared_Fuck=false;
					shareData=null;
					}
					// Runs after any replacement, so the base customization still applies to the
					// edited parameters.
					super.onShare(platform, paramsToShare);
				}
				
			}
		});
		
		// 启动分享
		oks.show(context);
	
	
	}
	
/*****************************************设备信息********************************************/
	
	public static String getIMEI(Context mContext) {
		String mobileINEI = "";
		// Only a thrown exception, such as a missing phone-state permission, switches to
		// ANDROID_ID. A null device ID is returned unchanged.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			mobileINEI = telephonyManager.getDeviceId();
		} catch (Exception e) {
			mobileINEI = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return mobileINEI;
	}
	
	public static String getMacAddress(Context mContext) {
		// Returned when the Wi-Fi service, the connection info or the address is unavailable, or
		// when any step throws.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != info&&!TextUtils.isEmpty(info.getMacAddress())){
					// Colons are removed, so six colon-separated pairs become twelve characters,
					// the same length as the default.
					macAddress = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	public static String getMyUUID(Context mContext) {  
		final  TelephonyManager tm  = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
		final  String tmDevice,tmSerial,androidId;        
		// Concatenating with "" turns a null into the text "null", so a missing ID still hashes to
		// a fixed number instead of failing.
		tmDevice = "" + tm.getDeviceId();        
		tmSerial = "" + tm.getSimSerialNumber();        
		androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),           
		android.provider.Settings.Secure.ANDROID_ID);  
		  
		// The Android ID hash fills the high 64 bits. The low 64 bits combine the device ID hash,
		// shifted into the upper half, with the SIM serial hash, so the same three values always
		// give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),               
		((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
		return deviceUuid.toString();
		          
 
	}
	/**
	 * 返回当前程序版本名
	 */
	public static String getVersionName(Context context) {
		// Returned if the package lookup fails.
		String versionName = "1.3.0";
	try {
		// ---get the package info---
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		versionName = pi.versionName;
	} catch (PackageManager.NameNotFoundException e) {
		}
	return versionName;
	}

	/**
	 * 返回当前程序版本号
	 */
	public static int getCode(Context context) throws Exception {
		// Unlike getVersionName, a lookup failure is thrown to the caller.
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		return pi.versionCode;
	}

	/**
	 * 返回当前程序渠道号
	 */
	public static String getChannel(Context context){
		// Kept only if the lookup throws, including when the app has no meta-data bundle. A bundle
		// without CHANNEL gives null.
		String name = "05901";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			name = appInfo.metaData.getString("CHANNEL");
		} catch (Exception e) {
		}
		return name;
	}
	
	/**
	 * 是否进行更新
	 */
	public static boolean isUPdata(Context context, String name) {
		// Compares the digit-only form of the last path segment of name with that of the installed
		// version name. For example, ".../app-1.4.2.apk" gives 142.0, which beats 130.0, so the
		// result is true. Any parsing failure, such as a name with no digits producing an empty
		// string, returns false.
		boolean isUPdata = false;
		String newVersionName;
		String newVersionDigits;
		try {
			newVersionName = Util.getAPPname(name);
			newVersionDigits = Util.getNum(newVersionName);
			// The installed name is reduced to its digits the same way, so "1.3.0" gives 130.0.
			double VersionNameOLD = Double.valueOf(Util.getNum(Util.getVersionName(context)));
			double VersionNameNEW = Double.valueOf(newVersionDigits);
			if (VersionNameNEW > VersionNameOLD) {
				isUPdata = true;
			} else {
				isUPdata = false;
			}
		} catch (Exception e) {
		}

		return isUPdata;
	}
	
	/**
	 * For each match in url, collects the run of word characters, slashes and dots between
	 * "zmjr-bate" and the trailing "apk". For example, "zmjr-bate1.2.apk" yields "1.2".
	 */
	public static List<String> match(String url) {
        List<String> results = new ArrayList<String>();
        final Pattern p = Pattern.compile("zmjr-bate([\\w/\\.]*).apk");
        final Matcher m = p.matcher(url);
        // hitEnd stops the loop once a search has reached the end of the input.
        while (!m.hitEnd() && m.find()) {
            results.add(m.group(1));
        }
        return results;
    }
	
	/**
	 * Keeps only the digits, so "v1.3.0" gives "130". A null input gives an empty string.
	 */
	public static String getNum(String str) {  
        String dest = "";  
        if (str != null) {  
            Pattern p = Pattern.compile("[^0-9]");  
            Matcher m = p.matcher(str);  
            dest = m.replaceAll("");  
        }  
        return dest;
    }
	
	public static String getAPPname(String strURL) {     
        String[] segments = strURL.split("\\/{1,}");  
        return segments[segments.length - 1];  
    }  
	
/**
 * 手机SD卡
 * @return
 */

	public static boolean isSdCardAvailable() {
		boolean canuse = false;
		try {
			// Any exception is logged and reported as unavailable.
			canuse = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			DebugLogUtil.e(e.toString());
		}
		return canuse;
	}
/**
 * 
 * 用来保存图片将图片的bitmap保存到指定的路径下
 */
	public static void saveImageToSDCard(String filePath,Bitmap bitmap) {
		// 存储图片文件
		File file = new File(StaticData.STORAGE_DIRECTORY + filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			if (isSave) {
				fos.flush();
				fos.close();
			}
			DebugLogUtil.d("xxm", "保存成功！");

		} catch (FileNotFoundException e) {
			DebugLogUtil.d("xxm", "失败！");
			e.printStackTrace();
		} catch (IOException e) {
			DebugLogUtil.d("xxm", "失败！");
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Source size of the banner image. Only the ratio of the two values is used.
	 */
	private static float pictrueWidth = 750.0f;
	private static float pictrueHeiht = 310.0f;

	/**
	 *
	 * 计算出首页焦点图轮回图片显示的高,按屏幕宽度等比缩放
	 */
	public static int getViewHeight() {
		// Keeps the 310:750 aspect ratio at full screen width. For example, a width of 1080 gives
		// 1080 × 0.4133 = 446 after truncation.
		float radio = pictrueHeiht / pictrueWidth;
		return (int) (StaticData.ScreenWidth * radio);
	}
	
	/**
	 * 检测是否双击
	 * @return isFastDoubleClick
	 */
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();  
	    long timeD=time - lastClickTime;
	    boolean isDoubleClick=true;
	    // A call within 400 ms of the last accepted click returns true and leaves lastClickTime
	    // unchanged, so the window is measured from the accepted click. Calls at 0, 300 and 500 ms
	    // return false, true, false. A negative gap, caused by a clock change, counts as a new
	    // click.
	    if ( timeD >= 0&&timeD<=400) {
	    	isDoubleClick=true;
	    } else {
	    	lastClickTime = time;  
	    	isDoubleClick=false;
	    }
	    return isDoubleClick;
	}
}
