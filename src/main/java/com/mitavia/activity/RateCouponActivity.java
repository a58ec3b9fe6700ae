/*
 * Shows coupons in three tabs (unused, used and expired) held in a ViewPager fed by
 * RateCouponFragmentPagerAdapter. Tab header clicks move the pager, and pager swipes arrive in
 * onPageSelected. Both paths end in setLayoutBackGround, which highlights the header for the
 * current page, so headers and pages stay in step however the user navigates. Swipe-back from the
 * inherited slide view is enabled only on the first page, so a horizontal swipe on later pages
 * moves between tabs instead of closing the screen.
 */
package com.mitavia.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.adapter.RateCouponFragmentPagerAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.view.TitleBar;

public class RateCouponActivity extends SlideBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Page indices passed to setCurrentItem and matched in onPageSelected; they must follow the
     * adapter's page order, 0 through 2.
     */
    public static final int TAB_UNUSE = 0;
    public static final int TAB_USED = 1;
    public static final int TAB_ZEXPIRED = 2;

    private LinearLayout musedLayout;
    private ImageView mUnusedImage;
    private ImageView mUsedImage;
    private ImageView mZexpiredImage;
    private TextView mUnusedText;
    private TextView mUsedText;
    private TextView mZexpiredText;
    private LinearLayout mUnuseLayout;
    private LinearLayout mZexpiredLayout;
    private String userCookie= "";
    private ViewPager mViewPager; // viewpager
    private RateCouponFragmentPagerAdapter mPagerAdapter;
    private Context mContext;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_coupon);
        mContext = this;
        // The status bar is tinted with bg_status_bar_blue_3D to match the blue title bar set in
        // initView.
        initStatusBarTint(R.color.bg_status_bar_blue_3D);
        userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
        initView();
        uiClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        // 标题栏
        mTitleBar = (TitleBar) findViewById(R.id.ratecoupon_titleBar);
        mTitleBar.setTitleText(mContext, "加息券");
        mTitleBar.setTitleBackgroundBlue(mContext);
        mTitleBar.setLeftImageview(this, R.drawable.loading_arrow_b2x, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition must come after finish so this exit uses the
                // tran_pre_in/tran_pre_out pair.
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
            }
        });
        // 未使用
        mUnuseLayout = (LinearLayout) findViewById(R.id.ll_ratecoupon_unusedtab);
        // 已使用
        musedLayout = (LinearLayout) findViewById(R.id.ll_ratecoupon_usedtab);
        // 已过期
        mZexpiredLayout = (LinearLayout) findViewById(R.id.ll_ratecoupon_zexpiredtab);
        // text
        mUnusedText = (TextView) findViewById(R.id.ratecoupon_unused_text);
        mUsedText = (TextView) findViewById(R.id.ratecoupon_used_text);
        mZexpiredText = (TextView) findViewById(R.id.ratecoupon_zexpired_text);
        // image
        mUnusedImage = (ImageView) findViewById(R.id.ratecoupon_unused_image);
        mUsedImage = (ImageView) findViewById(R.id.ratecoupon_used_image);
        mZexpiredImage = (ImageView) findViewById(R.id.ratecoupon_zexpired_image);
        // viewpager
        mViewPager = (ViewPager) findViewById(R.id.viewpager_ratecoupon);
    }

    private void uiClick() {
        mUnuseLayout.setOnClickListener(this);
        musedLayout.setOnClickListener(this);
        mZexpiredLayout.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        mPagerAdapter = new RateCouponFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // The highlight for page 0 is set by hand rather than left to onPageSelected, so the first
        // tab shows as selected from the start.
        setLayoutBackGround(0);
        // With three pages, a limit of 2 keeps the other two pages alive from any position, so no
        // page is rebuilt when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_ratecoupon_unusedtab:// 未使用
            // When the page actually changes, onPageSelected also runs and applies the same
            // highlight plus the swipe-back setting, so the setLayoutBackGround call here repeats
            // it.
            mViewPager.setCurrentItem(TAB_UNUSE);
            setLayoutBackGround(0);
            break;
        case R.id.ll_ratecoupon_usedtab:// 已使用
            mViewPager.setCurrentItem(TAB_USED);
            setLayoutBackGround(1);
            break;
        case R.id.ll_ratecoupon_zexpiredtab:// 已过期
            mViewPager.setCurrentItem(TAB_ZEXPIRED);
            setLayoutBackGround(2);
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int id) {
        // Swipe-back is toggled on every page change; an id outside the three cases still reaches
        // judgeSlidable but leaves the headers unchanged.
        judgeSlidable(id);
        switch (id) {
        case TAB_UNUSE:
            setLayoutBackGround(0);
            break;
        case TAB_USED:
            setLayoutBackGround(1);
            break;
        case TAB_ZEXPIRED:
            setLayoutBackGround(2);
            break;
        }
    }

    // 仅在第一页允许滑动返回
    private void judgeSlidable(int id) {
        // m_slidView comes from SlideBaseActivity and may be null, in which case nothing is
        // toggled; for example, id 2 disables swipe-back and id 0 enables it again.
        if (m_slidView != null) {
            if (id != 0) m_slidView.setIsEnable(false);
            else m_slidView.setIsEnable(true);
        }
    }

    /**
     * The selected header gets text rgb(0,159,244) and a visible indicator image; the other two
     * get gray rgb(92,92,92) and GONE images. Each case sets all six views, so the result depends
     * only on which, and a value outside 0 to 2 leaves the headers as they were.
     */
    private void setLayoutBackGround(int which) {
        switch (which) {
        case 0:
            mUnusedText.setTextColor(Color.rgb(0,159,244));
            mUsedText.setTextColor(Color.rgb(92,92,92));
            mZexpiredText.setTextColor(Color.rgb(92,92,92));
            mUnusedImage.setVisibility(View.VISIBLE);
            mUsedImage.setVisibility(View.GONE);
            mZexpiredImage.setVisibility(View.GONE);
            break;
        case 1:
            mUnusedText.setTextColor(Color.rgb(92,92,92));
            mUsedText.setTextColor(Color.rgb(0,159,244));
            mZexpiredText.setTextColor(Color.rgb(92,92,92));
            mUnusedImage.setVisibility(View.GONE);
            mUsedImage.setVisibility(View.VISIBLE);
            mZexpiredImage.setVisibility(View.GONE);
            break;
        case 2:
            mUnusedText.setTextColor(Color.rgb(92,92,92));
            mUsedText.setTextColor(Color.rgb(92,92,92));
            mZexpiredText.setTextColor(Color.rgb(0,159,244));
            mUnusedImage.setVisibility(View.GONE);
            mUsedImage.setVisibility(View.GONE);
            mZexpiredImage.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
