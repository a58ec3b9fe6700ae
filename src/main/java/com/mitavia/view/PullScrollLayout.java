/*
 * Scroll view that stretches a header when the content is pulled down at its top, and moves and
 * shrinks that header as the content scrolls up. At the first layout the header's height is
 * measured into range, which every later size and fraction is based on. A pull is measured from
 * the touch-down y, divided by five, and applied as a negative scroll through setT. On release an
 * ObjectAnimator driving setT springs it back, while a Scroller reports the shrinking distance
 * through computeScroll. Ordinary scrolling within range is reported as a position, moves the
 * header and becomes a 0–255 alpha for the listener. Both listeners are called without null checks
 * on some paths, so they must be set before the view is touched or scrolled.
 */
package com.mitavia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.mitavia.R;
import com.mitavia.tools.DensityUtils;

public class PullScrollLayout extends ScrollView {
    public void setOnScrollListener(OnPullLayoutScrollListener onScrollListener) {
        this.onPullLayoutScrollListener = onScrollListener;
    }
    public void setOnTouchEventMoveListenre(OnTouchEventMoveListenre l) {
        this.mOnTouchEventMoveListenre = l;
    }
    /**
     * Header height tracked from scroll steps. It starts equal to range and moves opposite to each
     * scroll change.
     */
    private int mHeaderHeight;
    private ViewGroup mHeader;
    private ViewGroup mHeaderChild;
    private View mContent;
    private ImageView bgImageView;
    /**
     * Measured header height. It is zero until the first global layout, and it is the largest
     * scroll position this view reacts to.
     */
    private int range;
    /**
     * Pull offset at release, negative or zero; computeScroll subtracts the scroller's position
     * from it.
     */
    private int up;
    private VelocityTracker mVelocityTracker;
    private static final float MAX_ALPHA = 255;
    /**
     * Scroll change since the last onScrollChanged call within range, and the position that call
     * saw. A positive change means scrolling up.
     */
    private int deltaTranslationY;
    private int lastTranslationY;
    private int mAlpha = 0;
    private OnTouchEventMoveListenre mOnTouchEventMoveListenre;
    private OnPullLayoutScrollListener onPullLayoutScrollListener;
    /**
     * Set during a move once the divided-by-five pull exceeds 150, and read on ACTION_UP.
     */
    private boolean isFlingSwipe;
    /**
     * Touch y where the current pull is measured from, and the raw pull distance; a nonzero deltaY
     * at release means the header is stretched.
     */
    private float lastY =-1;
    private float deltaY=-1;
    private Scroller scroller;
    private ObjectAnimator oa;

    private RelativeLayout mTopoGroup;
    /**
     * TouchEventMove监听
     */
    public interface OnTouchEventMoveListenre{
        public void onSlideUp(int range, int top);
        public void onSlideDwon(int range, int top);
        public void onSlide(int alpha);
        public void onSpringBack();
        public void onScrollDistance(int distance);
    }

    /**
     * ScrollView滑动
     */
    public interface OnPullLayoutScrollListener {

        public void onScrolling(int y);

    }

    public PullScrollLayout(Context context) {
        super(context);
    }

    public PullScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up the header views once inflation has supplied the children. The layout must contain
     * both ids, and the header's first child must be a ViewGroup.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initView();
    }

    private void initView() {
        mHeader =(ViewGroup) findViewById(R.id.rl_myzhima_top_layout);
        mHeaderChild = (ViewGroup) mHeader.getChildAt(0);
        bgImageView = (ImageView) findViewById(R.id.iv_toplayout_background);
        scroller = new Scroller(getContext());

        // The height is unknown until layout, so it is read in a one-shot global layout listener
        // that removes itself. Writing it back as a fixed layout height lets later code set
        // heights relative to it.
        mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mHeader.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

                range = mHeader.getHeight();
                mHeader.getLayoutParams().height = range;
                mHeaderHeight = range;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && mHeader != null) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时记录起始位置
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent does nothing on ACTION_DOWN, so the pull baseline is taken from
                // here, and a new touch starts with no pull.
                lastY = ev.getY();
                deltaY = 0;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event, including the final up, is added to the tracker so the release velocity can
        // be computed.
        obtainVelocity(ev);
        // The flag tells of the last move, so ACTION_UP reads it rather than clear it.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            isFlingSwipe = false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                //手指弹起 判断滑动方向
                if(shouldFlingSwipe()){
                    // A release counts as a spring-back gesture after a pull of more than 150
                    // divided pixels (750 raw), or at more than 600 px/s in either direction.
                    mOnTouchEventMoveListenre.onSpringBack();
                }
                //	回弹
                if (getScrollY() < range ) {
                    // Only a stretched header needs the spring animation, but the listener is told
                    // the distance is back to zero on any release below range.
                    if (deltaY != 0.0f) {
                        reset();
                    }
                    mOnTouchEventMoveListenre.onScrollDistance(0);
                }
                //释放速度器
                recycleVelocity();
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE://手指上拉距离
                // 已经滚动距离
                if (getScrollY() != 0) {
                    // Once the content has scrolled, the baseline follows the finger, so a later
                    // pull starts from where the top was reached rather than from the touch-down.
                    deltaY = 0;
                    lastY = ev.getY();
                } else {
                    // For example, a finger 400 px below lastY gives setT(-80), a header taller by
                    // 80 px, and onScrollDistance(-80); past 750 px the fling flag is set.
                    deltaY = ev.getY() - lastY;
                    //下拉刷新
                    if (deltaY > 0) {
                        // 积极向上移动headerHeight
                        setT((int) (-deltaY / 5));
                        //下拉距离超过一定值，放手是，判断滑动方向
                        if(deltaY/5.0f>150.0f){
                            isFlingSwipe = true;
                        }
                        mOnTouchEventMoveListenre.onScrollDistance((int)(-deltaY / 5));
                        // Consuming the move stops ScrollView from also scrolling while the header
                        // is being stretched.
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动监听
     * @param alphaHeight
     */

    private void scrollListen(float alphaHeight) {
        // Starting from range, each step moves the height opposite to the scroll change, so
        // scrolling from 100 to 150 lowers it by 50.
        mHeaderHeight -= deltaTranslationY;
        if (mOnTouchEventMoveListenre != null) {
            mAlpha = (int) (MAX_ALPHA * alphaHeight);
            if (deltaTranslationY < 0) {
                mOnTouchEventMoveListenre.onSlideDwon(range, mHeaderHeight);
            } else if (deltaTranslationY > 0) {
                mOnTouchEventMoveListenre.onSlideUp(range, mHeaderHeight);
            }
            // At the resting height the alpha is forced to zero. The clamps below keep it within 0
            // to 255, since a negative scroll during a pull gives a negative fraction.
            if (mHeaderHeight == range) {
                mAlpha = 0;
            }
            if (mAlpha > MAX_ALPHA) {
                mAlpha = (int) MAX_ALPHA;
            }
            if (mAlpha < 0) {
                mAlpha = 0;
            }
            mOnTouchEventMoveListenre.onSlide(mAlpha);
        }
    }

    /**
     *
     * @param l
     *            Current horizontal scroll origin.
     * @param t
     *            差值为正向上滑动，为负向下
     * @param oldl
     *            Previous horizontal scroll origin.
     * @param oldt
     *            Previous vertical scroll origin.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only positions up to the header height are handled; above it no listener is called and
        // nothing is resized.
        if(t <= range){
            onPullLayoutScrollListener.onScrolling(t);
            // With range 600 and t 150 the fraction is 0.25, which scrollListen turns into an
            // alpha of 63.
            float alphaHeight = animateScroll(t);
            animateUpSlide(t);

            // t - lastTranslationY用于判断是否向下或者向上
            deltaTranslationY = t - lastTranslationY;
            lastTranslationY = t;
            scrollListen(alphaHeight);
        }

    }

    /**
     * This is also the setter the ObjectAnimator in reset drives through the property name "t". A
     * negative value stretches the header to range minus t, so -80 with range 600 gives 680.
     */
    public void setT(int t) {
        int top = t;
        scrollTo(0, top);
        if (top < 0) {
            animatePull(top);
        }
    }

    /**
     * Posted messages run later on the thread that created this view, so the resize happens after
     * the current call. Both the header and its first child get the stretched height.
     */
    private Handler mAnimatePullHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            final int t = msg.arg1;
            mTopoGroup = (RelativeLayout) findViewById(R.id.rl_myzhima_nav_bar);

            mHeader.getLayoutParams().height = range - t;
            mHeaderChild.getLayoutParams().height = range - t;
            mHeaderChild.requestLayout();
        }
    };
    private float animateScroll(int top) {
        // The float cast avoids integer division. The fraction is capped at 1 but has no lower
        // bound, so negative tops give negative fractions.
        float percent = (float)top / range;
        if (percent > 1) {
            percent = 1;
        }
        ViewHelper.setTranslationY(mHeader, top);
        DensityUtils.dp2px(getContext(), 40);
        return percent;
    }

    private Handler mAnimateUpSlideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            final int t = msg.arg1;
            // Shrinks only the header's first child as the content scrolls up, so range 600 and t
            // 200 leave it 400 high.
            mHeaderChild.getLayoutParams().height = range - t;
            mHeaderChild.requestLayout();
        }
    };


    /**
     * 根据滚动距离动画
     * @param t
     */
    private void animatePull(final int t) {
        Message msg = mAnimatePullHandler.obtainMessage();
        msg.arg1 = t;
        mAnimatePullHandler.sendMessage(msg);
    }
    /**
     * 根据滚动距离动画
     * @param t
     */
    private void animateUpSlide(final int t) {
        Message msg = mAnimateUpSlideHandler.obtainMessage();
        msg.arg1 = t;
        mAnimateUpSlideHandler.sendMessage(msg);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, up minus its current y goes from up back to zero, for example
        // from -80 to 0 over 500 ms, matching the pull distances reported during the drag.
        if (scroller.computeScrollOffset()) {
            mOnTouchEventMoveListenre.onScrollDistance(up - scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 回弹到原容器高度
     */
    private void reset() {
        // An animation already running is not restarted, so repeated releases do not stack
        // springs.
        if(oa == null ||(!oa.isRunning())){
            //顶部回升到原位置
            up = (int) (- deltaY / 5);
            // Animates setT from the pulled offset back to 0 over 300 ms, shrinking the header
            // step by step through the pull handler; the scroller only supplies the distance
            // reports.
            oa = ObjectAnimator.ofInt(this,"t",(int) (- deltaY / 5),0);
            oa.setDuration(300);
            oa.start();
            scroller.startScroll(0, 0, 0, (int) (- deltaY / 5), 500);
        }
    }

    /**
     * 是否速度过快或下拉超过一定值再判断
     * @return
     */
    private boolean shouldFlingSwipe(){
        return isFlingSwipe || Math.abs(getVelocity()) > 600;
    }

    /**
     * 获取滑动速度
     * @return
     */
    public int getVelocity(){
        // A unit of 1000 gives pixels per second. The sign follows direction, with downward
        // positive.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int)mVelocityTracker.getYVelocity();
    }

    /**
     * 获取滑动速度
     * @param event
     */
    private void obtainVelocity(MotionEvent event){
        // A tracker is obtained lazily and released on ACTION_UP, so each gesture's velocity comes
        // only from its own events.
        if(mVelocityTracker==null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 释放滑动速度引用
     */
    private void recycleVelocity(){
        if(mVelocityTracker != null){
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

}
