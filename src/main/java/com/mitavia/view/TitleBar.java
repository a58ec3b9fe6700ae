/*
 * Inflates a title bar layout into itself and offers setters for its left button, centre title,
 * and right text or image. The constructor inflates first and then looks up the child views in
 * initUI, so every setter relies on that order. Several setters also set a right-hand view to
 * VISIBLE.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.tools.DebugLogUtil;

public class TitleBar extends LinearLayout {

    private ImageView titleBarImageLeft;
    public TextView titleBarTextViewRight;
    public TextView titleBarTitleTextView;
    public LinearLayout leftLayout;
    public RelativeLayout titleRoot;
    public FrameLayout ringhtLayout;
    private ImageView titleBarImageRight;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_titlebar_layout, this);
        initUI();
    }

    public void initUI() {
        titleBarImageLeft = ((ImageView) findViewById(R.id.titleBar_iamge_left));
        titleBarTextViewRight = ((TextView) findViewById(R.id.titleBar_text_right));
        titleBarTitleTextView = ((TextView) findViewById(R.id.titleBar_text_title));
        titleRoot = (RelativeLayout) findViewById(R.id.titleBar_title_root);
        leftLayout = (LinearLayout) findViewById(R.id.titleBar_iamge_left_layout);
        ringhtLayout = (FrameLayout) findViewById(R.id.titleBar_right_layout);
        titleBarImageRight = ((ImageView) findViewById(R.id.titleBar_iamge_right));
    }

    public void setLeftImageview(Context context, int resId, OnClickListener listener) {
        // The listener goes on the surrounding layout, not the image, so the whole left area
        // responds to taps. The image is set as a background.
        leftLayout.setOnClickListener(listener);
        titleBarImageLeft.setBackgroundResource(resId);
    }

    public void setTitleText(Context context, String text) {
        // Sets font_gray on each call, so calling this after setTitleBackgroundBlue replaces its
        // white title colour.
        titleBarTitleTextView.setTextColor(context.getResources().getColor(R.color.font_gray));
        titleBarTitleTextView.setText(text);
    }

    public void setConcealRightText(Context context) {
        // Only changes visibility; the text and listener come from the layout or other setters.
        titleBarTextViewRight.setVisibility(View.VISIBLE);
    }

    public void setConcealRightLayout(Context context, int resId, OnClickListener listener) {
        // Shows the right frame and puts the listener on the frame rather than on its image.
        ringhtLayout.setVisibility(View.VISIBLE);
        ringhtLayout.setOnClickListener(listener);
        titleBarImageRight.setBackgroundResource(resId);
    }

    public void setRightImageview(Context context, int resId) {
        titleBarImageRight.setBackgroundResource(resId);
    }

    public void setRightText(Context context, String text, OnClickListener listener) {
        // Forces white text; call setRightTextColor afterwards to use another colour.
        titleBarTextViewRight.setTextColor(Color.rgb(255, 255, 255));
        titleBarTextViewRight.setVisibility(View.VISIBLE);
        titleBarTextViewRight.setOnClickListener(listener);
        titleBarTextViewRight.setText(text);
        DebugLogUtil.d("xxm", "setRightText!!!!!!!!!!!!!!!!!!!!!!");
    }

    public void setTitleBackgroundBlue(Context context) {
        titleRoot.setBackgroundResource(R.color.titlebackgroundblue);
        titleBarTitleTextView.setTextColor(Color.rgb(255, 255, 255));
    }

    public void setRightTextColor(Context context, int color) {
        titleBarTextViewRight.setTextColor(color);

    }

}
