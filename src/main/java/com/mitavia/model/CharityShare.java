/*
 * Models share content for three channels (friend, moments, weibo), each a content, link and
 * image, with friend adding a title. shareDataBuilder gives an instance whose channels are all
 * created, so their parseData methods can be called right away.
 */
package com.mitavia.model;

/**
 * 分享者Bean，定义了分享的模型
 * 
 * 
 */
public class CharityShare {
	public int code;
	public AllShareData msg;

	@Override
	public String toString() {
		return "CharityShare [code=" + code + ", msg=" + msg + "]";
	}

	/**
	 * 工厂方法初始化
	 * 
	 * @return
	 */
	public CharityShare shareDataBuilder() {
		CharityShare shareData = new CharityShare();
		shareData.code = 0;
		shareData.msg = new AllShareData();
		shareData.msg.friend = new Friend();
		shareData.msg.moments = new CommonData();
		shareData.msg.weibo = new CommonData();
		return shareData;
	}

	public class AllShareData {
		public Friend friend;
		public CommonData moments;
		public CommonData weibo;

		@Override
		public String toString() {
			return "AllShareData [friend=" + friend + ", moments=" + moments
					+ ", weibo=" + weibo + "]";
		}
	}

	public class CommonData {
		public String content;
		public String href;
		public String titleImage;

		@Override
		public String toString() {
			return "CommonData [content=" + content + ", href=" + href
					+ ", titleImage=" + titleImage + "]";
		}

		public void parseData(String content, String href, String titleImage) {
			this.content = content;
			this.href = href;
			this.titleImage = titleImage;
		}
	}

	/**
	 * Reuses the parent's parseData for content, link and image and adds the title; its toString
	 * prints only the title.
	 */
	public class Friend extends CommonData {
		public String title;

		@Override
		public String toString() {
			return "Friend [title=" + title + "]";
		}

		public void parseData(String title, String content, String href,
				String titleImage) {
			super.parseData(content, href, titleImage);
			this.title = title;
		}
	}
}
