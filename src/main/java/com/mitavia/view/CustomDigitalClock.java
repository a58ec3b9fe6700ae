/*
 * A DigitalClock subclass that shows a countdown instead of the time of day. setEndTime stores the
 * end and current times, then starts a java.util.Timer whose task runs every second on the timer
 * thread: it lowers the shared remaining time, formats it with dealTime(long), and sends message 0
 * to a Handler that calls setText on the UI thread. The setText override always shows the latest
 * countdown string. At zero the timer is cancelled and ClockListener.timeEnd is called; detaching
 * also cancels the timer and unregisters the settings observer.
 */
package com.mitavia.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.mitavia.tools.DebugLogUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的定时器类
 *
 */
public class CustomDigitalClock extends DigitalClock {
	// 不同格式定义
	private static final String m12 = "h:mm aa";
	private static final String m24 = "k:mm";

	private static boolean isFirst;

	Calendar mCalendar;
	private String mFormat;

	// currentTime 当前时间 ,endTime 结束时间 , 结束时间 - 当前时间 = 剩余未结束时长
	private long endTime, currentTime;
	private long pre_elapsedRealtime;

	/**
	 * Remaining time in milliseconds. It is static, so it is one value shared by every instance,
	 * and each startTimer call resets it to endTime - currentTime.
	 */
	public static long distanceTime;

	private Timer myTimer;

	private Handler mHandler;

	private boolean mTickerStopped = false;

	private ClockListener mClockListener;

	private FormatChangeObserver mFormatChangeObserver;

	public CustomDigitalClock(Context context) {
		super(context);
		initClock(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	private void initClock(Context context) {

		// Created here so that myTimer is never null, which startTimer relies on to cancel and
		// replace it.
		myTimer = new Timer();
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		mFormatChangeObserver = new FormatChangeObserver();

		setFormat();
	}

	// 当前要显示的剩余时间文本
	String dealTime = "";

	@Override
	protected void onAttachedToWindow() {
		mTickerStopped = false;
		super.onAttachedToWindow();
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
		// Handler() binds to the looper of the thread calling onAttachedToWindow, so setText runs
		// there even though the TimerTask sends from the timer thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case 0:
					setText(dealTime);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	// The parent's wall-clock ticker, started by super.onAttachedToWindow, also sets the text every
	// second: whatever it sets, the countdown text is what is shown.
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(dealTime, type);
	}

	/**
	 * 将秒数格式化为 天时分秒
	 */
	public static String dealTime(long time) {
		// time is in seconds. For example, 90061 gives day 1 (86400 s) and a remainder of 3661, so
		// hour 1, minute 1 and second 1, and the result is 1天01时01分01秒.
		DebugLogUtil.d("Timer","---------dealTime--------"+time);
		StringBuffer returnString = new StringBuffer();
		long day = time / 60 / 60 / 24;
		long hour = time % (24 * 60 * 60) / 60 / 60;
		long minute = (time % (24 * 60 * 60)) % (60 * 60) / 60;
		long second = (time % (24 * 60 * 60)) % (60 * 60) % 60;

		String dayStr = String.valueOf(day);
		String hourStr = String.valueOf(hour);
		String minuteStr = String.valueOf(minute);
		String secondStr = String.valueOf(second);

		hourStr = timeStrFormat(hourStr);
		minuteStr = timeStrFormat(minuteStr);
		secondStr = timeStrFormat(secondStr);

		returnString.append(dayStr).append("天").append(hourStr).append("时")
				.append(minuteStr).append("分").append(secondStr).append("秒");
		DebugLogUtil.d("Timer","********************"+returnString);
		DebugLogUtil.d("Timer","********************"+returnString);
		return returnString.toString();
	}

	

	/**
	 * Pads only one-digit values with a leading zero. Hours, minutes and seconds stay below 60, so
	 * they always end up two digits; days are not passed through here.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		myTimer.cancel();
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}

	/**
	 * 结束时间
	 *
	 * @param endTime
	 * @param currentTime
	 */
	public void setEndTime(long endTime, long currentTime) {
		this.endTime = endTime;
		this.currentTime = currentTime;
		this.pre_elapsedRealtime = SystemClock.elapsedRealtime();
		startTimer();
	}

	/**
	 * 计算时间差并开始倒计时
	 *
     */
	private void startTimer() {

		// A cancelled Timer cannot schedule new tasks, so the old one is replaced; this also stops
		// any earlier countdown before the new one starts.
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = new Timer();
		}

		distanceTime = endTime - currentTime;

		// The first run comes after 100 ms, then one every 1000 ms. The decrement comes before
		// display, so with 5000 ms left the first text is 0天00时00分04秒, and the fifth run reaches
		// 0, cancels the timer and calls timeEnd.
		myTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				distanceTime -= 1000;
				if (distanceTime <= 0) {
					myTimer.cancel();
					if (mClockListener != null) {
						mClockListener.timeEnd();
					}
				} else {
					dealTime = CustomDigitalClock.dealTime(distanceTime / 1000);
					Message obtain = Message.obtain();
					obtain.what = 0;
					// mHandler is only created in onAttachedToWindow, so ticks before attach
					// update no text.
					if (mHandler != null) {
						mHandler.sendMessage(obtain);
					}
				}

			}
		}, 100, 1000);

	}

	/**
	 * 设置当前时间
	 *
	 * @param currentTime
	 */
	public void setCurrentTime(long currentTime) {
		// Only stores the values; a running countdown keeps its own distanceTime until setEndTime
		// is called again.
		this.currentTime = currentTime;
		this.pre_elapsedRealtime = SystemClock.elapsedRealtime();
		DebugLogUtil.d("Timer", "--------setCurrentTime-------");
	}

	/**
	 * 判断当前是24小时模式 还是12 小时模式
	 *
	 * @return
	 */
	private boolean get24HourMode() {
		return android.text.format.DateFormat.is24HourFormat(getContext());
	}

	/**
	 * 根据模式 制定显示格式
	 */
	private void setFormat() {
		if (get24HourMode()) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
	}


	/**
	 * Registered on Settings.System and its descendants while attached; any change re-reads the
	 * 12/24-hour setting into mFormat.
	 */
	private class FormatChangeObserver extends ContentObserver {

		public FormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}

	}

	public void setClockListener(ClockListener clockListener) {
		this.mClockListener = clockListener;
	}

	public boolean getmTickerStopped() {
		return mTickerStopped;
	}

	public interface ClockListener {
		// 时间走完
		public void timeEnd();

		// 剩余五分钟
		public void remainFiveMinutes();
	}
}
