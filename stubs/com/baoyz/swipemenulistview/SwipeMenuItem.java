// Stand-in for the swipe-menu list library's SwipeMenuItem: one menu button with its background, width and icon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private Drawable mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	int getIcon() {
		return mIcon;
	}
}
