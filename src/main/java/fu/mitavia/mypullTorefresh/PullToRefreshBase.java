/*
 * Arranges a header label, a content view made by the subclass and a footer label in one vertical
 * column, with both labels at zero height until pulled. When a vertical drag passes the touch slop
 * while the subclass reports its content at the top or at the end, mPull records the direction and
 * the matching label grows to half the drag distance. Releasing past mThreshold switches that
 * label to refreshing and calls the listener, and the owner later calls onPullDownRefreshComplete
 * or onPullUpRefreshComplete to hide it again. Every label change goes through show, which keeps
 * the state fields, text and height in step.
 */
package fu.mitavia.mypullTorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部标签、可刷新的View、底部标签，竖直排列。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * These states double as indices into the label arrays; HIDDEN has no text.
	 */
	protected static final int STATE_HIDDEN = -1;
	protected static final int STATE_PULL = 0;
	protected static final int STATE_RELEASE = 1;
	protected static final int STATE_REFRESHING = 2;

	/**
	 * Indexed by STATE_PULL, STATE_RELEASE and STATE_REFRESHING.
	 */
	private final CharSequence[] mHeaderLabels = { "下拉刷新", "松开刷新", "正在加载..." };
	private final CharSequence[] mFooterLabels = { "上拉加载更多", "松开加载更多", "正在加载..." };
	private TextView mHeader;
	private TextView mFooter;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled;
	/**
	 * When false, the footer shows the no-more-data text and releasing it does not start a load.
	 */
	private boolean mHasMoreData = true;
	private CharSequence mLastUpdated;
	private int mHeaderState = STATE_HIDDEN;
	private int mFooterState = STATE_HIDDEN;
	// 1 下拉中，-1 上拉中，0 未拉动
	private int mPull;
	private float mStartY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, 120 px at density 2; it is both the release distance and the label
		// height while refreshing.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Zero height with weight 1 lets the content take all the height the two labels leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xff666666);
		return label;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 调用者都传false：滚动到底不自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// Redraws the footer at its current state and height so the new text shows at once.
		show(true, mFooterState, mFooter.getLayoutParams().height);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
		show(false, mHeaderState, mHeader.getLayoutParams().height);
	}

	public boolean isPullRefreshing() {
		return mHeaderState == STATE_REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooterState == STATE_REFRESHING;
	}

	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			show(false, STATE_HIDDEN, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			show(true, STATE_HIDDEN, 0);
		}
	}

	protected void setFooterLabel(int state, CharSequence label) {
		// The state must be 0 to 2; STATE_HIDDEN is -1 and is not a valid index here.
		mFooterLabels[state] = label;
		show(true, mFooterState, mFooter.getLayoutParams().height);
	}

	private void show(boolean footer, int state, int height) {
		TextView label = footer ? mFooter : mHeader;
		CharSequence text = "";
		if (footer) {
			mFooterState = state;
			if (state != STATE_HIDDEN) {
				// The no-more-data text replaces the pull and release labels but not the
				// refreshing one.
				text = !mHasMoreData && state != STATE_REFRESHING ? "没有更多数据了" : mFooterLabels[state];
			}
		} else {
			mHeaderState = state;
			if (state != STATE_HIDDEN) {
				text = mHeaderLabels[state];
				if (!TextUtils.isEmpty(mLastUpdated)) {
					text = text + "\n最后更新：" + mLastUpdated;
				}
			}
		}
		label.setText(text);
		// The height is what makes the label visible during a pull; requestLayout applies it.
		label.getLayoutParams().height = height;
		label.requestLayout();
	}

	private void startRefreshing(boolean footer) {
		// While refreshing, the label is held at the threshold height.
		show(footer, STATE_REFRESHING, mThreshold);
		if (mRefreshListener != null) {
			if (footer) {
				mRefreshListener.onPullUpToRefresh(this);
			} else {
				mRefreshListener.onPullDownToRefresh(this);
			}
		}
	}

	private void startPull(float dy) {
		// No new pull starts while either side is still loading.
		if (isPullRefreshing() || isPullLoading()) {
			return;
		}
		// Positive dy means the finger moved down: the header needs the content at its top, and
		// the footer needs dy below minus the slop with the content at its end.
		if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
			mPull = 1;
		} else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
			mPull = -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
			mPull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPull == 0) {
			startPull(ev.getY() - mStartY);
		}
		// Intercepts as soon as a direction is set, taking the gesture away from the content view.
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPull = 0;
			// Returning true on down keeps the rest of the gesture coming here when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				startPull(ev.getY() - mStartY);
			}
			if (mPull != 0) {
				// 拉动距离减半，超过阈值即可松开刷新
				int distance = (int) Math.max(0, mPull * (ev.getY() - mStartY) / 2);
				show(mPull < 0, distance >= mThreshold ? STATE_RELEASE : STATE_PULL, distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull > 0) {
				// The state at release decides: RELEASE starts refreshing, PULL collapses the
				// label.
				if (mHeaderState == STATE_RELEASE) {
					startRefreshing(false);
				} else {
					show(false, STATE_HIDDEN, 0);
				}
			} else if (mPull < 0) {
				// Without more data the footer collapses even when pulled past the threshold.
				if (mFooterState == STATE_RELEASE && mHasMoreData) {
					startRefreshing(true);
				} else {
					show(true, STATE_HIDDEN, 0);
				}
			}
			mPull = 0;
			return true;
		}
		return false;
	}
}
