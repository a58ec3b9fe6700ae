package com.mitavia.fu.dragview;

/**
 * 网格中的一个频道（功能入口），按orderId排序保存
 */
public class ChannelItem {

	private int id;
	private String name;
	private int iconRes;
	private int orderId;
	private int selected;

	public ChannelItem(int id, String name, int iconRes, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.iconRes = iconRes;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
