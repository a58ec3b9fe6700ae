/*
 * Per-platform share callback that changes nothing, so every platform shares the parameters
 * exactly as they were given.
 */
package com.mitavia.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 分享内容的按平台定制：默认原样分享，Util.showShare的子类按平台改写参数。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
