package com.mitavia.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen through its window.
 */
public class SystemBarTintManager {

	private Activity mActivity;
	private Window mWindow;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		if (enabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/** A tinted navigation bar is drawn by the window, not laid over the screen. */
	public void setNavigationBarTintEnabled(boolean enabled) {
		if (enabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public void setStatusBarTintColor(int color) {
		if (mStatusBarTintEnabled) {
			mWindow.setStatusBarColor(color);
		}
	}

	/** Tints with the colour of the drawable (its top left pixel, as it is one solid colour). */
	public void setStatusBarTintResource(int res) {
		Drawable drawable = mActivity.getResources().getDrawable(res);
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 1, 1);
		drawable.draw(new Canvas(bitmap));
		setStatusBarTintColor(bitmap.getPixel(0, 0));
	}
}
