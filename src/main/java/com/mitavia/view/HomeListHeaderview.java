/*
 * A home-list header holding a paging ad banner, a row of page-indicator dots and three investment
 * figures. The constructor sizes the banner, starts a background HandlerThread and builds the
 * pages with initData: three default RollFocusView pages until updateData supplies ad items, after
 * which each item becomes a page and a single tap opens its link in WebView_AD_Activity. An
 * auto-advance Runnable on the background thread sleeps five seconds, steps currentPage with
 * wrap-around and sends the index to mHandler, which moves the pager; onPageSelected then repaints
 * the dots.
 */
package com.mitavia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.activity.WebView_AD_Activity;
import com.mitavia.adapter.HandViewAdapter;
import com.mitavia.data.StaticData;
import com.mitavia.model.ADBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.TextViewUtils;
import com.mitavia.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建header的view
 */
public class HomeListHeaderview extends FrameLayout implements RollViewpage.OnSingleTouchListener{

    private RollViewpage handViewpage = null;
    private ViewGroup viewgroup = null;
    /**
     * One indicator dot per page, rebuilt by initData; index i matches pager position i.
     */
    private ImageView[] imageViews = null;
    public List<View> advs = null;
    private RollFocusView galleryImageView;
    /**
     * Shared by the page listener and the auto-advance loop, so a manual swipe changes where the
     * next automatic step starts.
     */
    private int currentPage = 0;

    HandlerThread handlerThread=null;
    private Handler handler=null;

    /**
     * Fallback banner height that keeps a 750:310 ratio. With StaticData.ScreenWidth 1080, 1080 *
     * 310/750 = 446.4, which truncates to 446.
     */
    private int starHeight ;

    private static float pictrueWidth = 750,pictrueHeiht = 310;

    private HandViewAdapter handViewAdapter;

    //广告
    private List<ADBean.ADItemBean> galleryImage;
    private Context context;

    private Intent toWebViewIntent;
    private Bundle bundle;

    private SlidingTextView homegongyiLayout;

    private TextView AnnualizedReturnTextView;
    private TextView InvestmentTextView;
    private TextView EarningsTextView;


    public HomeListHeaderview(Context context) {
        super(context);
        float radio = pictrueHeiht /pictrueWidth;
        starHeight = (int) (StaticData.ScreenWidth * radio);
        LayoutInflater.from(context).inflate(R.layout.homelist_headerview_layout, this);
        this.context = context;
        // The order matters: initData posts to handler and uses the pager and dot container that
        // initUI finds.
        initMesageHandler();
        initUI();
        initData();
    }

    private void initMesageHandler() {
        handlerThread = new HandlerThread("Tagthread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void initUI(){
        handViewpage = (RollViewpage)this.findViewById(R.id.homelistheaderview_rollview);
        AnnualizedReturnTextView = (TextView)this.findViewById(R.id.homelistheaderview_AnnualizedReturnTextView);
        InvestmentTextView = (TextView)this.findViewById(R.id.homelistheaderview_InvestmentTextView);
        EarningsTextView = (TextView)this.findViewById(R.id.homelistheaderview_EarningsTextView);
        viewgroup = (ViewGroup) this.findViewById(R.id.news_toutiao_handview_viewgroup);

        // A non-zero height from Util.getViewHeight wins, and only 0 falls back to the ratio-based
        // height.
        int starHeight = Util.getViewHeight();
        if(starHeight == 0) {
            starHeight = this.starHeight;
        }
        FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(StaticData.ScreenWidth,starHeight);
        handViewpage.setLayoutParams(lytp);
    }
    /**
     * 首页头变化数据
     */
    public void initAllInvestDate(String allCapital, String allInterest, String borrowInterestRate) {
        InvestmentTextView.setText(TextViewUtils.getFormatString(allCapital));
        EarningsTextView.setText(TextViewUtils.getFormatString(allInterest));
        // The rate is shown as given, while capital and interest go through
        // TextViewUtils.getFormatString.
        AnnualizedReturnTextView.setText(borrowInterestRate);
    }


    /**
     * Within this class, uiOnClick is only called from here, so taps are handled only once ad
     * items have been supplied; null keeps the three default pages.
     */
    public void updateData(List<ADBean.ADItemBean> galleryImage) {
        this.galleryImage = galleryImage;

        initData();

        uiOnClick();
    }

    private void initData() {
        // A fresh list on every call, so the new adapter never shares page views with an earlier
        // one.
        advs = new ArrayList<View>();
        advs.clear();

        if(galleryImage != null) {

            for(int i = 0 ; i < galleryImage.size(); i++ ){
                galleryImageView = new RollFocusView(context);
                galleryImageView.initUIdata(context,galleryImage.get(i).getImageURL(),galleryImage.get(i).getUrl());
                advs.add(galleryImageView);
            }
        } else {

            // 没有广告数据时使用3张默认图片
            for(int i = 0 ; i < 3; i++ ) {
                galleryImageView = new RollFocusView(context);
                galleryImageView.initUIdata(context,i);
                advs.add(galleryImageView);
            }
            DebugLogUtil.d("xxm4","到这里了");
        }

        handViewAdapter = new HandViewAdapter(context,advs);
        DebugLogUtil.d("xxm","advs");

        handViewpage.setAdapter(handViewAdapter);
        handViewpage.setOffscreenPageLimit(3);//缓存3张图片
        handViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                currentPage = arg0;
                for (int i = 0; i < advs.size(); i++) {
                    if (i == arg0) {
                        imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur2);
                    }
                }


            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Sized to the page count because onPageSelected indexes it by page position.
        imageViews = new ImageView[advs.size()];

        viewgroup.removeAllViews();
        for (int i = 0; i < advs.size(); i++) {
            ImageView imageView = new ImageView(context);
            // 14 x 14 px dots with 5 px margins; the sizes are raw pixels. Only the first dot
            // starts highlighted, matching currentPage being reset to 0.
            LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(14, 14);
            lytp.setMargins(5,5,5,5);
            imageView.setLayoutParams(lytp);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur2);
            }
            viewgroup.addView(imageViews[i]);
        }

        currentPage = 0;
        // Drops a run of the auto-advance loop that is still queued, then queues it again 100 ms
        // out on the background looper.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 100);




    }

    public void uiOnClick(){
        handViewpage.setOnSingleTouchListener(this);
    }


    /**
     * Created with the constructing thread's looper, so setCurrentItem runs there rather than on
     * the background thread; msg.what carries the page index.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DebugLogUtil.d("debug","--------mHandler---接到了消息--------------"+msg.what);
            handViewpage.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }

    };

    // 每5秒切换到下一张广告
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, currentPage goes 1, 2, then wraps to 0, one step every five seconds;
            // an interrupt only skips to the next iteration.
            while (true){

                try {
                    Thread.sleep(5000);
                    currentPage++;
                    if (currentPage > advs.size()-1) {
                        currentPage =0;
                    }
                    DebugLogUtil.d("debug","------------开始发消息了------------");
                    mHandler.sendEmptyMessage(currentPage);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onSingleTouch() {
        //webView
        int item = Integer.valueOf(handViewpage.getCurrentItem());
        toWebViewIntent = new Intent(context, WebView_AD_Activity.class);
        // Looks up the ad item at the pager's current position, so galleryImage must hold an entry
        // for every page. Items with an empty url open nothing.
        if(!TextUtils.isEmpty(galleryImage.get(item).getUrl())) {
            bundle = new Bundle();
            // The activity receives the item's url under StaticData.ADWEBVIEWTAG, along with fixed
            // integer tags and an empty adURL.
            bundle.putInt(StaticData.WEBHELPURLTAG,68);
            bundle.putString(StaticData.ADWEBVIEWTAG,galleryImage.get(item).getUrl());
            DebugLogUtil.d("xxm","点击事件"+galleryImage.get(item).getUrl());
            bundle.putString("adURL","");
            bundle.putInt("AD_FROM_TAG",115);
            toWebViewIntent.putExtras(bundle);
            context.startActivity(toWebViewIntent);
        }
    }

}
