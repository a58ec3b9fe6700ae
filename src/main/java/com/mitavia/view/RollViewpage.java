/*
 * A ViewPager that handles every touch itself. On each move it decides whether the parent may take
 * over the gesture, and it reports short taps to a listener. onTouchEvent records the down point
 * and time. On each move it lets the parent intercept when dragging right on the first page, when
 * dragging left on the last page, or when the touch lies below the height from Util.getViewHeight.
 * On release it treats small, quick touches as a single tap instead of passing them to the pager.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.Util;

public class RollViewpage extends ViewPager {
    /**
     * These points are reused for each gesture: downP holds the ACTION_DOWN point and curP holds
     * the latest point.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();
    OnSingleTouchListener onSingleTouchListener;
    /**
     * Holds the down timestamp until ACTION_UP, where it is overwritten with the elapsed
     * milliseconds.
     */
    private long curTime;

    public RollViewpage(Context context) {
        super(context);
    }

    public RollViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning true claims every touch at this level, so child pages never receive touches
        // and all handling happens in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        curP.x = evt.getX();
        curP.y = evt.getY();
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            DebugLogUtil.d("Hammer", "有事件触发了--MotionEvent.ACTION_DOWN");
            curTime = System.currentTimeMillis();
            downP.x = evt.getX();
            downP.y = evt.getY();
            // Blocks parent interception from the start, so the parent cannot take the gesture
            // before the first move is judged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 左右滑动交给ViewPager，到达首尾页时交还父控件
        if (evt.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            int statsBarHeight = Util.getViewHeight();
            if (curP.y > statsBarHeight) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.onTouchEvent(evt);
            }
            int xDiff = (int) (curP.x - downP.x);
            int yDiff = (int) (curP.y - downP.y);
            DebugLogUtil.d("Hammer", xDiff + "有事件触发了--MotionEvent.ACTION_MOVE" + yDiff);
            // count is the index of the last page, used to detect a leftward drag past the end.
            int count = getAdapter().getCount() - 1;
            if (Math.abs(xDiff) > Math.abs(yDiff)) {
                if (xDiff > 0 && getCurrentItem() == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (xDiff < 0 && getCurrentItem() == count) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else {
                int margin = Math.abs(xDiff);
                int margin1 = Math.abs(yDiff);
            }

        }
        if (evt.getAction() == MotionEvent.ACTION_UP) {
            DebugLogUtil.d("Hammer", "有事件触发了--MotionEvent.ACTION_UP");
            curTime = System.currentTimeMillis() - curTime;
            // Example: down at x=100 and up at x=110 after 150 ms gives a travel of 10 < 15 and a
            // time of 150 < 200. The listener fires and super is skipped, so the pager never sees
            // this ACTION_UP.
            if (Math.abs(curP.x - downP.x) < 15 && curTime < 200) {
                onSingleTouch();
                return true;
            }
        }
        if (evt.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(evt);
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    //单击监听事件
    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }

}
