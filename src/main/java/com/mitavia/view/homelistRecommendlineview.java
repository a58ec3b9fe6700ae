/*
 * Inflates homeliat_recommendline_layout into itself and adds no behaviour of its own; all its
 * content comes from that layout.
 */
package com.mitavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mitavia.R;

public class homelistRecommendlineview extends LinearLayout {

    public homelistRecommendlineview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.homeliat_recommendline_layout, this);
    }

}
