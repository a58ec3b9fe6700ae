/*
 * Multiplies dp by the display density and rounds to the nearest pixel: 3 dp at density 1.5 gives
 * 4.5 + 0.5 = 5 px.
 */
package com.mitavia.tools;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * screenDensity(context) + 0.5f);
	}

	public static float screenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
