/*
 * Holds a code and a list of image and link pairs, and turns them into an ADBean for the shared
 * advert display.
 */
package com.mitavia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 公益广告，需要根据指定结构解析
 * 
 * 
 */
public class CharityAdBean {
	public int code;
	public List<CharityADUrl> msg;

	/**
	 * 处理公益广告，构造成ADBean
	 * 
	 * @return
	 */
	public ADBean myGetAdBean() {
		// 1.转换列表
		List<ADBean.ADItemBean> adList = new ArrayList<ADBean.ADItemBean>();
		// Stays null when msg is null or empty, so callers must check. Otherwise each entry's
		// appImg becomes the image URL and appHref the link, in the same order.
		ADBean returnBean = null;
		if (null != msg && msg.size() > 0) {
			returnBean = new ADBean();
			for (CharityADUrl charityADUrl : msg) {
				ADBean.ADItemBean adItem = new ADBean.ADItemBean();
				adItem.setImageURL(charityADUrl.appImg);
				adItem.setUrl(charityADUrl.appHref);
				adList.add(adItem);
			}
			returnBean.setCode(code);
			returnBean.msg = adList;
		}
		return returnBean;
	}

	public class CharityADUrl {
		public String appHref;
		public String appImg;
	}

}
