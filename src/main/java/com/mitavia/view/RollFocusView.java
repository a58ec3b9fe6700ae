/*
 * Builds one banner item: a full-width image loaded by URL, with a default drawable as
 * placeholder, and a caption. The image height comes from Util.getViewHeight(). When that is zero,
 * the height is taken from the 750×310 source ratio applied to the screen width.
 */
package com.mitavia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.LruCachImage.ImageFactroy;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.Util;

public class RollFocusView extends LinearLayout {

	private ImageView FocushandviewitemImage;
	private TextView itemText;
	/**
	 * Shared by all instances and recomputed by each constructor; a 1080 px wide screen gives 1080
	 * × 310 / 750 = 446.
	 */
	private static int starHeight;

	private static float pictrueWidth = 750;// 图片的原始宽
	private static float pictrueHeiht = 310;// 图片的原始高
	private Context mContext;
	
	public RollFocusView(Context context) {
		super(context);
		float radio = pictrueHeiht / pictrueWidth;// 图片原始高度按宽度缩小（或放大）的比例
		starHeight = (int) (StaticData.ScreenWidth * radio);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_handview_item, this);
		initUI();
	}

	public void initUI() {
		FocushandviewitemImage = (ImageView) findViewById(R.id.focus_hanfImage);
		itemText = (TextView) findViewById(R.id.itemText);
	}

	/**
	 * The image always spans the screen width, and CENTER_CROP fills the chosen height by
	 * cropping. The third argument is shown as the caption text.
	 */
	public void initUIdata(Context context, String imageurl, String url) {
		DebugLogUtil.d("xxm3","1111111  :   "+starHeight);
		int starHeight = Util.getViewHeight();
		if(starHeight == 0){
			starHeight = RollFocusView.starHeight;
		}
		LinearLayout.LayoutParams lytp = new LayoutParams(StaticData.ScreenWidth, starHeight);
		FocushandviewitemImage.setLayoutParams(lytp);
		FocushandviewitemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageFactroy.getInstance(mContext).getBitmap(imageurl, FocushandviewitemImage, R.drawable.bg_default);
		itemText.setText(url);
		DebugLogUtil.d("xxm3","00000000000");
	}

	/**
	 * Sizes the image the same way but loads no image and sets no caption.
	 */
	public void initUIdata(Context context,int position) {
		int starHeight = Util.getViewHeight();
		if(starHeight == 0){
			starHeight = RollFocusView.starHeight;
		}
		DebugLogUtil.d("xxm3","00000000000:  "+starHeight);
		LinearLayout.LayoutParams lytp = new LayoutParams(StaticData.ScreenWidth, starHeight);
		FocushandviewitemImage.setLayoutParams(lytp);
		DebugLogUtil.d("xxm3","initUIdata");
		
	}
}
