/*
 * On a background thread, decodes the profile header drawable at a quarter of its size and blurs
 * it with the given filter. The result goes to the callback on the main thread, so setCallBack
 * must be called before the task finishes.
 */
package com.mitavia.tools.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.mitavia.R;

/**
 * 在后台把"我的"页头部背景图做高斯模糊，完成后在主线程回调
 */
public class ProcessImageTask extends AsyncTask<Void, Void, Bitmap> {

	private Activity activity;
	private GaussianBlurFilter filter;
	private CallBack callBack;

	public ProcessImageTask(Activity activity, GaussianBlurFilter filter) {
		this.activity = activity;
		this.filter = filter;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// 缩小到1/4再模糊，结果本来就是模糊的，省时省内存
		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of 4 keeps every fourth pixel per side, which is 1/16 of the pixels.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.myzhima_top_bg, options);
		return filter.filter(bitmap);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		callBack.complete(bitmap);
	}

	public interface CallBack {
		void complete(Bitmap bitmap);
	}
}
