// Stand-in for the social-share SDK's Platform: the named target of a share and the parameters sent to it.
package cn.sharesdk.framework;

public class Platform {
	private final String mName;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public static class ShareParams {
		private String mTitle;
		private String mText;
		private String mUrl;

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setText(String text) {
			mText = text;
		}

		public String getText() {
			return mText;
		}

		// 系统分享面板只分享文字，图片地址不随之发出
		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}
}
