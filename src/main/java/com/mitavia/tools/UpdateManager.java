/*
 * Shows a cancelable progress dialog and downloads the APK URL on a background thread into the
 * app's external files folder. Back on the main thread, it then either opens the installer or
 * reports the failure. showDownloadDialog must run first, because the download reads the dialog it
 * creates. The cancel flag is the only state written on one thread and read on the other.
 */
package com.mitavia.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads the new APK with a progress dialog and hands it to Android's package installer.
 */
public class UpdateManager {

	private Context mContext;
	private String mApkUrl;
	private ProgressDialog mDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written by the Cancel button on the main thread and read by the download loop, hence
	 * volatile.
	 */
	private volatile boolean mCanceled;

	public UpdateManager(Context context, String apkUrl) {
		mContext = context;
		mApkUrl = apkUrl;
	}

	public void showDownloadDialog() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setTitle("正在下载更新");
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCanceled = true;
			}
		});
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
			// This is -1 when the server sends no length, and then the bar stays at 0.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int count = 0;
			int read;
			while (!mCanceled && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					// Long arithmetic keeps count * 100 from overflowing an int for files over
					// about 21 MB: 5,000,000 of 20,000,000 bytes gives 25.
					final int progress = (int) (count * 100L / length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDialog.setProgress(progress);
						}
					});
				}
			}
			out.close();
			in.close();
			// A canceled download leaves a partial file that is not installed.
			done = !mCanceled;
		} catch (Exception e) {
			DebugLogUtil.d("xxm", "下载更新失败 " + e);
		}
		final boolean install = done;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				if (install) {
					installApk(apk);
				} else if (!mCanceled) {
					MyDialog.showToast(mContext, "下载失败，请稍后再试");
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
