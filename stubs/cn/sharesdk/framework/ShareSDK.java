// Stand-in for the social-share SDK's ShareSDK: sharing goes through Android's share sheet, which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
