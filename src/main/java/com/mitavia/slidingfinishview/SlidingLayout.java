/*
 * Lets the user close a screen by dragging it to the right. It takes over the window's content,
 * intercepts mostly horizontal rightward drags, scrolls to follow the finger, and on release
 * animates either back or off screen, finishing the activity in the second case. Both touch
 * methods share the down position, and setIsEnable(false) turns all of it off.
 */
package com.mitavia.slidingfinishview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a screen's content and finishes the screen on a swipe to the right, unless disabled.
 */
public class SlidingLayout extends FrameLayout {

	private Activity mActivity;
	/**
	 * Minimum travel in pixels before a drag counts as a swipe rather than a tap.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsEnable = true;

	/** Create it before setContentView: it moves the decor view's content into itself. */
	public SlidingLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void setIsEnable(boolean isEnable) {
		mIsEnable = isEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mIsEnable) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getRawX() - mDownX;
			// Takes the gesture only for a rightward move that passes the slop and is larger than
			// the vertical move: with a slop of 16, dx 20 and dy 5 intercept, but dx 20 and dy 30
			// do not.
			return dx > mTouchSlop && dx > Math.abs(ev.getRawY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A negative scroll shifts the content right, and clamping at 0 keeps a leftward drag
			// from moving it.
			scrollTo(-(int) Math.max(ev.getRawX() - mDownX, 0), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past a third of the width the screen slides out and closes, else it slides back.
			slideTo(-getScrollX() > getWidth() / 3 ? -getWidth() : 0);
			break;
		}
		return true;
	}

	private void slideTo(final int x) {
		ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// x is 0 only when sliding back, so any other target means the screen has slid
				// out.
				if (x != 0) {
					mActivity.finish();
					mActivity.overridePendingTransition(0, 0);
				}
			}
		});
		animator.start();
	}
}
