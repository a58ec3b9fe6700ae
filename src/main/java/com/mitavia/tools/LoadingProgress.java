package com.mitavia.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner dialog shown while a request runs.
 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(new ProgressBar(context));
		// Taps outside do not close it, but the back key still can.
		setCanceledOnTouchOutside(false);
	}
}
