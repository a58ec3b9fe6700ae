/*
 * Grid channel that keeps only its name; the constructor's id, icon, order and selected arguments
 * are discarded.
 */
package com.mitavia.fu.dragview;

/**
 * 网格中的一个频道（功能入口）；显示和保存都只用到名称
 */
public class ChannelItem {

	private String name;

	public ChannelItem(int id, String name, int iconRes, int orderId, int selected) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
