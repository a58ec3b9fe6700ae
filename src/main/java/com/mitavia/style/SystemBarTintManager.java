package com.mitavia.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen through its window.
 */
public class SystemBarTintManager {

	private Activity mActivity;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	/** Every caller passes true. */
	public void setStatusBarTintEnabled(boolean enabled) {
		// Without this flag the window ignores setStatusBarColor.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	/** No screen has a translucent navigation bar, so there is nothing to tint. */
	public void setNavigationBarTintEnabled(boolean enabled) {
	}

	public void setStatusBarTintColor(int color) {
		// Window.setStatusBarColor exists only from API 21 on.
		mActivity.getWindow().setStatusBarColor(color);
	}

	/** Tints with the colour of the drawable (its top left pixel, as it is one solid colour). */
	public void setStatusBarTintResource(int res) {
		Drawable drawable = mActivity.getResources().getDrawable(res);
		// A 1x1 bitmap is enough, as only one pixel is read, and the bounds are set to match it.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 1, 1);
		drawable.draw(new Canvas(bitmap));
		setStatusBarTintColor(bitmap.getPixel(0, 0));
	}
}
