/*
 * Wraps an inflated TimerTextView and forwards countdown times and a two-colour choice to it.
 */
package com.mitavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mitavia.R;

public class TimeClockView extends LinearLayout {

    private TimerTextView time;
    /**
     * Static, so every instance reads colours through the context passed to the most recent
     * constructor.
     */
    static Context mcontext;

    public TimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext=context;
        LayoutInflater.from(context).inflate(R.layout.timeclock_view_layout, this);
        time = ((TimerTextView) findViewById(R.id.CustomDigitalClockView));
    }

    public TimerTextView getTimeView() {
        return time;
    }

    public void setEndTime(long currentTime, long endTime) {
        // Restarts the child's countdown; the first tick follows 100 ms later.
        time.setEndAndStartTime(currentTime, endTime);
    }

    public void setTextColor(boolean islight) {
        if (islight) {
            time.setTextColor(mcontext.getResources().getColor(R.color.font_orange));
        } else {
            time.setTextColor(mcontext.getResources().getColor(R.color.font_blue));
        }

    }
}
