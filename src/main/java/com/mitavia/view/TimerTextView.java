/*
 * Counts down to an end time once a second and shows the remainder as day, hour, minute and second
 * text. setEndAndStartTime stores the span and schedules runnable. Each tick subtracts one second,
 * formats the remainder with dealTime and sends message 0 to handler, which sets the text. When
 * the remainder reaches zero, the tick stops and calls ClockListener.timeEnd. Ticking also stops
 * when the view leaves the window or on cancleTimer.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitavia.R;

public class TimerTextView extends TextView {

    private long currentTime;
    private long validTime;
    /**
     * Remaining span in milliseconds; each tick removes 1000, and the display uses it divided by
     * 1000.
     */
    private long distanceTime;
    private ClockListener mClockListener;
    private SpannableString dealTime;


    /**
     * Runs the ticks and applies dealTime to the view, both on the looper of the thread that
     * created the view.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setText(dealTime);
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

    }

    public TimerTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TimerTextView(Context context, AttributeSet arg1) {
        super(context, arg1);
        this.mContext = context;
    }

    public void setClockListener(ClockListener listener) {
        mClockListener = listener;
    }

    public void setEndAndStartTime(long crtTime, long vdlTime) {
        currentTime = crtTime;
        validTime = vdlTime;
        distanceTime = vdlTime - crtTime;
        // Removing pending ticks first keeps repeated calls from running two countdowns at once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 100);

    }

    public void cancleTimer() {
        // Stops further ticks but keeps distanceTime and does not notify the listener.
        handler.removeCallbacks(runnable);
    }

    /**
     * Expects whole seconds. Example: 90061 gives 1 day, 1 hour, 1 minute and 1 second, and the
     * text 1天01时01分01秒. Days are not padded. The final red span covers the whole string, so the
     * view's own text colour does not show through.
     */
    public static SpannableString dealTime(long time) {

        StringBuffer returnString = new StringBuffer();
        long day = 0; // 天
        long hour = 0;// 时
        long minute = 0;// 分
        long second = 0;// 秒

        // 计算天
        day = time / (24 * 60 * 60); // 得到时间差代表的天数
        // 计算小时
        hour = time % (24 * 60 * 60) / (60 * 60); // 首先得到时间差代表的天数零头剩余的时间数在除以1小时代表的秒数得到时间差代表的小时数
        // 计算分钟
        minute = time % (24 * 60 * 60) % (60 * 60) / 60;
        // 计算秒钟
        second = time % (24 * 60 * 60) % (60 * 60) % 60;

        String dayTime = String.valueOf(day);
        String hourTime = String.valueOf(hour);
        String minuteTime = String.valueOf(minute);
        String secondTime = String.valueOf(second);
        hourTime = timeStrFormat(hourTime);
        minuteTime = timeStrFormat(minuteTime);
        secondTime = timeStrFormat(secondTime);

        returnString.append(dayTime).append("天").append(hourTime).append("时")
                .append(minuteTime).append("分").append(secondTime).append("秒");
        // tstart starts at -1, so the first number span begins at index 0. Each later span begins
        // just after the previous unit character.
        int tstart = -1;
        int tindex;
        String tvalue = returnString.toString();
        SpannableString msp = new SpannableString(tvalue);
        if (tvalue.contains("天")) {
            tindex = tvalue.indexOf("天");
            setStringSpan(msp, tstart, tindex);
            tstart = tindex;
        }
        if (tvalue.contains("时")) {
            tindex = tvalue.indexOf("时");
            setStringSpan(msp, tstart, tindex);
            tstart = tindex;
        }
        if (tvalue.contains("分")) {
            tindex = tvalue.indexOf("分");
            setStringSpan(msp, tstart, tindex);
            tstart = tindex;
        }
        // The seconds unit is always the final character.
        tindex = tvalue.length() - 1;
        setStringSpan(msp, tstart, tindex);
        // 字体变色
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, tvalue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Example: for 1天01时01分01秒 the calls cover numbers [0,1), [2,4), [5,7) and [8,10) at full
     * size, and unit characters 1, 4, 7 and 10 at half size.
     */
    private static void setStringSpan(SpannableString msp, int startPos, int endPos) {
        // 数字保持原尺寸
        msp.setSpan(new RelativeSizeSpan((float) 1.0), startPos + 1, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 单位文字缩小一半
        msp.setSpan(new RelativeSizeSpan((float) 0.5), endPos, endPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // 时间格式化
    private static String timeStrFormat(String timeStr) {
        // Only single-digit values gain a leading zero; longer strings pass through unchanged.
        switch (timeStr.length()) {
            case 1:
                timeStr = ("0" + timeStr);
                break;
        }
        return timeStr;
    }

    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            distanceTime = distanceTime - 1000;
            // Because the subtraction comes first, the first display shows one second less than
            // the span. A span of 1000 ms or less ends at the first tick, 100 ms after
            // setEndAndStartTime.
            if (distanceTime <= 0) {
                handler.removeCallbacks(runnable);
                if (mClockListener != null) {
                    mClockListener.timeEnd();
                }
            } else {
                dealTime = dealTime(distanceTime / 1000);
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
                handler.postDelayed(this, 1000);
            }

        }
    };

    public void setTextColor(boolean islight) {
        if (islight) {
            setTextColor(mContext.getResources().getColor(R.color.font_orange));
        } else {
            setTextColor(mContext.getResources().getColor(R.color.font_blue));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 将计时任务从消息队列中移除
        if (handler != null) {
            // Removes pending ticks, so no further update or timeEnd call follows detachment.
            handler.removeCallbacks(runnable);
        }

        super.onDetachedFromWindow();
    }
}
