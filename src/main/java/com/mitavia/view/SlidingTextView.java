/*
 * Scrolls the first child TextView across the screen in an endless loop and shows the next string
 * from showTexts on each pass. onFinishInflate hides the child and posts the appear runnable after
 * one second. Each appear pass starts a TranslateAnimation: its start callback swaps in the next
 * text, and its end callback hides the child and posts appear again. hide snaps the whole layout
 * off to the left for 10 ms before restarting appear. The handler maps msg.arg1 values 1 and 2
 * onto these two runnables.
 */
package com.mitavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.DebugLogUtil;

public class SlidingTextView extends LinearLayout {

    private TextView text;
    private TextView tv_txt;
    private int mDuration;
    private String[] showTexts = {"芝麻公益, 指尖温暖, 让爱传递! ",
            "芝麻公益, 指尖温暖, 让爱传递! "};
    private int count = 0;
    /**
     * Starts at 200 and is replaced by the child's width on each layout. The appear runnable
     * treats any value of 200 or less as unmeasured and uses the screen width instead.
     */
    private int textWidth = 200;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    doAnimationOpen();
                    break;
                case 2:
                    doAnimationClose();
                    break;
            }
        }

    };
    Runnable appear = new Runnable() {
        @Override
        public void run() {

            int xFrom = 0;
            int xTo = 0;

            // Despite the y names, these are the horizontal from and to offsets passed first to
            // TranslateAnimation. The text starts one screen width to the right and ends about
            // half its own width past the left edge.
            int yFrom = StaticData.ScreenWidth;
            if (textWidth <= 200) {
                textWidth = StaticData.ScreenWidth;
            }
            int yTo = (int) (-textWidth * 0.51);

            // Example: ScreenWidth 1080, textWidth 1080 and mDuration 100 give yTo -550, a
            // distance of 1630, realTime 150 and a duration of 1800 ms. Any realTime above 1000
            // uses the fixed 10872 ms instead.
            int realTime = Math.abs(yTo - yFrom) * mDuration / textWidth;

            TranslateAnimation mShowAction = new TranslateAnimation(yFrom, yTo, xFrom, xTo);
            DebugLogUtil.d("ViewTag", textWidth + "***************" + yFrom + "***************" + realTime);
            int test_realTime = realTime <= 1000 ? realTime * 12 : 10872;

            mShowAction.setDuration(test_realTime);
            mShowAction.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (showTexts.length != 0) {
                        // count is advanced before use, so the first pass shows showTexts[1]. An
                        // empty array leaves the current text as it is.
                        count = ++count % showTexts.length;
                        text.setText(showTexts[count]);
                    }
                    text.setVisibility(TextView.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    text.setVisibility(View.INVISIBLE);
                    // Posting appear again from the end callback is what keeps the loop running.
                    mHandler.post(appear);

                }
            });
            text.startAnimation(mShowAction);
        }

    };
    Runnable hide = new Runnable() {

        @Override
        public void run() {

            int xFrom = 0;
            int xTo = 0;

            int yFrom = 0;
            int yTo = -1 * textWidth;
            int realTime = Math.abs(yTo - yFrom) * mDuration / textWidth;
            // The animation starts and ends at -textWidth, so the layout jumps there and stays for
            // 10 ms before appear is posted.
            TranslateAnimation mShowAction = new TranslateAnimation(yTo, yTo, xFrom, xTo);
            mShowAction.setDuration(10);
            mShowAction.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.post(appear);
                    text.setVisibility(View.INVISIBLE);
                }
            });
            startAnimation(mShowAction);

        }

    };

    public SlidingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingText);
        // Reads the first SlidingText attribute, defaulting to 750, as the base duration that
        // appear scales by distance.
        mDuration = a.getInteger(0, 750);
    }


    public void setShowText(String[] showTexts) {
        this.showTexts = showTexts;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        text = (TextView) getChildAt(0);
        text.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(appear, 1000);
    }


    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        textWidth = text.getWidth();
    }

    protected void onMeasure(int arg0, int arg1) {
        super.onMeasure(arg0, arg1);
    }


    public void doAnimationOpen() {
        post(appear);
    }

    public void doAnimationClose() {
        post(hide);
    }
}
