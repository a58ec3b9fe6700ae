/*
 * Stacks each child as a full-height page below the previous one and moves between pages by
 * scrolling its own content vertically. A gesture goes through onInterceptTouchEvent, which takes
 * it over once canPage sees a mostly vertical drag past the touch slop that no scrollable view
 * inside the current page would consume. onTouchEvent then moves the scroll offset with the finger
 * and, on release, picks a page by fling speed or by nearest position. snapToPage starts a
 * Scroller animation that computeScroll advances frame by frame, while scrollState, curPage and
 * the listener tie these steps together and report state, offset and page changes.
 */
package com.zhima.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 竖直翻页：每页一屏高，上下拖动或快速滑动后用Scroller对齐到整页
 */
public class VerticalViewPager extends ViewGroup {

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;

	private OnPageChangeListener listener;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop, minFlingVelocity;
	private int curPage;
	/**
	 * Shared by intercept and touch handling: once it is DRAGGING, onInterceptTouchEvent returns
	 * true and later moves skip the canPage test.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	private float downX, downY, lastY;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// The fling threshold is four times the platform minimum, so only fast swipes override the
		// nearest-page choice on release.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(VerticalAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i));
		}
		// Resets to the first page because the old offset could point past the new set of
		// children.
		curPage = 0;
		scrollTo(0, 0);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// Every page is measured to exactly the pager's own width and height.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i*height to (i+1)*height; with a height of 800, page 2 covers 1600 to
			// 2400.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Realigns to curPage after a size change only when no snap animation is running, so a
		// relayout does not cut the animation short.
		if (scroller.isFinished()) {
			scrollTo(0, curPage * height);
		}
	}

	/** 手指下拉(dy>0)去上一页、上推(dy<0)去下一页；当前页内容还能在该方向滚动时不翻页 */
	private boolean canPage(float dx, float dy, MotionEvent ev) {
		// Requires |dy| above the touch slop and larger than |dx|; a drag of dx 30 and dy 20 is
		// left to the children.
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		int target = dy > 0 ? curPage - 1 : curPage + 1;
		// There is no page in that direction, for example when pulling down on page 0.
		if (target < 0 || target >= getChildCount()) {
			return false;
		}
		View page = getChildAt(curPage);
		// Maps the touch point into the page's coordinates, adding getScrollY because pages lie
		// below the visible top; direction -1 asks whether the content can still scroll up while
		// the finger moves down.
		return !canScroll(page, dy > 0 ? -1 : 1, (int) ev.getX() - page.getLeft(),
				(int) ev.getY() + getScrollY() - page.getTop());
	}

	private boolean canScroll(View v, int direction, int x, int y) {
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Walks children from last to first, the topmost drawn first, and recurses into a
			// visible child under the point, with the point shifted by the parent's scroll and the
			// child's offset.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + v.getScrollX() - child.getLeft();
				int cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
						&& cx < child.getWidth() && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			// A down during a snap animation stops it and goes straight to dragging, so the finger
			// catches the page where it currently is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollState != SCROLL_STATE_DRAGGING
					&& canPage(ev.getX() - downX, ev.getY() - downY, ev)) {
				lastY = ev.getY();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the children.
		return scrollState == SCROLL_STATE_DRAGGING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained lazily for each gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Reached when no child took the gesture; the same canPage test decides whether
			// dragging starts.
			if (scrollState != SCROLL_STATE_DRAGGING) {
				if (!canPage(ev.getX() - downX, ev.getY() - downY, ev)) {
					break;
				}
				lastY = ev.getY();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			int maxY = (getChildCount() - 1) * getHeight();
			// The scroll moves opposite to the finger: the finger rising 10 px raises scrollY by
			// 10, clamped to 0 through the last page's top, which is 1600 for three pages of 800.
			int y = (int) Math.max(0, Math.min(maxY, getScrollY() + lastY - ev.getY()));
			lastY = ev.getY();
			scrollTo(0, y);
			dispatchScrolled();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrollState == SCROLL_STATE_DRAGGING) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				// Without a fling this rounds to the nearest page: scrollY 1300 with height 800
				// gives 1.625, so page 2.
				int page = Math.round((float) getScrollY() / getHeight());
				if (Math.abs(velocity) > minFlingVelocity) {
					// A fling moves exactly one page from curPage, with negative (upward) velocity
					// going to the next page.
					page = velocity < 0 ? curPage + 1 : curPage - 1;
				}
				snapToPage(Math.max(0, Math.min(getChildCount() - 1, page)));
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		int dy = page * getHeight() - getScrollY();
		// The duration is 100 ms plus one millisecond per pixel, capped at 600; a 400 px snap
		// takes 500 ms.
		scroller.startScroll(0, getScrollY(), 0, dy, Math.min(600, Math.abs(dy) + 100));
		setScrollState(SCROLL_STATE_SETTLING);
		// curPage and onPageSelected change when the snap starts, not when the animation ends.
		if (page != curPage) {
			curPage = page;
			if (listener != null) {
				listener.onPageSelected(page);
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame jumps to the scroller's current Y and posts another redraw until the scroller
		// finishes, after which a settling state returns to idle.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			dispatchScrolled();
			postInvalidate();
		} else if (scrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void dispatchScrolled() {
		// Skips the report before layout, when a zero height would make the division below fail.
		if (listener != null && getHeight() > 0) {
			// Integer division gives the page at the top edge: scrollY 1000 with height 800 gives
			// position 1, an offset of 200 px and a fraction of 0.25.
			int position = getScrollY() / getHeight();
			int offsetPixels = getScrollY() - position * getHeight();
			listener.onPageScrolled(position, (float) offsetPixels / getHeight(), offsetPixels);
		}
	}

	private void setScrollState(int state) {
		// Only actual changes reach the listener.
		if (scrollState != state) {
			scrollState = state;
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	}

	public interface OnPageChangeListener {
		void onPageScrollStateChanged(int state);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}
}
