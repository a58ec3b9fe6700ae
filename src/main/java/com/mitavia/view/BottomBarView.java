/*
 * A four-tab bottom bar. The constructor inflates view_bottombar_layout into this LinearLayout,
 * and initUI then looks up each tab's container, icon and label. SelectUI(i) marks one tab as
 * current: its icon is set selected and its label colored rgb(0,159,244), while the other three
 * get unselected icons and rgb(92,92,92) labels. The four container layouts are public so callers
 * can attach their own handling; SelectUI only changes appearance.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;

/**
 * 底部导航条view
 */
public class BottomBarView extends LinearLayout{
	/**
	 * Public tab containers filled by initUI; callers reach them directly, for example to set
	 * click listeners.
	 */
	public LinearLayout HoemLayout;
	public LinearLayout WmpLayout;
	public LinearLayout MyzhimaLayout;
	public LinearLayout MoreLayout;

	private ImageView homeImage;
	private ImageView wmpeImage;
	private ImageView myzhimaImage;
	private ImageView moreImage;

	private TextView homeText;
	private TextView wmpeText;
	private TextView myzhimaText;
	private TextView moreText;

	public Context context;
	/**
	 * Inflating with this as root must come before initUI, because findViewById only finds views
	 * already added as children.
	 */
	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_bottombar_layout, this);
		initUI();

	}

	/**
	 * Runs once from the constructor; an id absent from the inflated layout leaves its field null.
	 */
	public void initUI(){
		HoemLayout = (LinearLayout)findViewById(R.id.bottombar_home_layout);
		WmpLayout = (LinearLayout)findViewById(R.id.bottombar_wmp_layout);
		MyzhimaLayout = (LinearLayout)findViewById(R.id.bottombar_myzhima_layout);
		MoreLayout = (LinearLayout)findViewById(R.id.bottombar_more_layout);

		homeImage = (ImageView)findViewById(R.id.bottombar_home_imageview);
		wmpeImage = (ImageView)findViewById(R.id.bottombar_wmp_iamgeview);
		myzhimaImage = (ImageView)findViewById(R.id.bottombar_myzhima_imageview);
		moreImage = (ImageView)findViewById(R.id.bottombar_more_imageview);

		homeText = (TextView)findViewById(R.id.bottombar_home_textview);
		wmpeText = (TextView)findViewById(R.id.bottombar_wmp_textView);
		myzhimaText = (TextView)findViewById(R.id.bottombar_myzhima_textView);
		moreText = (TextView)findViewById(R.id.bottombar_more_textView);
	}

	/**
	 * 根据参数值选择对应的下标
	 * @param i 选中的下标
	 */
	public void SelectUI(int i){
		// Indices 0 to 3 map to home, wmp, myzhima and more in that order, and any other value
		// matches no case and leaves the bar unchanged. Each case sets all four icons and labels,
		// so the result never depends on which tab was selected before.
		switch (i) {
		case 0://首页
			homeImage.setSelected(true);
			wmpeImage.setSelected(false);
			myzhimaImage.setSelected(false);
			moreImage.setSelected(false);
			
			homeText.setTextColor(Color.rgb(0, 159, 244));
			wmpeText.setTextColor(Color.rgb(92, 92, 92));
			myzhimaText.setTextColor(Color.rgb(92, 92, 92));
			moreText.setTextColor(Color.rgb(92, 92, 92));
			break;
		case 1:
			homeImage.setSelected(false);
			wmpeImage.setSelected(true);
			myzhimaImage.setSelected(false);
			moreImage.setSelected(false);

			homeText.setTextColor(Color.rgb(92, 92, 92));
			wmpeText.setTextColor(Color.rgb(0, 159, 244));
			myzhimaText.setTextColor(Color.rgb(92, 92, 92));
			moreText.setTextColor(Color.rgb(92, 92, 92));
			break;
		case 2://我的芝麻
			homeImage.setSelected(false);
			wmpeImage.setSelected(false);
			myzhimaImage.setSelected(true);
			moreImage.setSelected(false);

			homeText.setTextColor(Color.rgb(92, 92, 92));
			wmpeText.setTextColor(Color.rgb(92, 92, 92));
			myzhimaText.setTextColor(Color.rgb(0, 159, 244));
			moreText.setTextColor(Color.rgb(92, 92, 92));


			break;
		case 3://更多
			homeImage.setSelected(false);
			wmpeImage.setSelected(false);
			myzhimaImage.setSelected(false);
			moreImage.setSelected(true);

			homeText.setTextColor(Color.rgb(92, 92, 92));
			wmpeText.setTextColor(Color.rgb(92, 92, 92));
			myzhimaText.setTextColor(Color.rgb(92, 92, 92));
			moreText.setTextColor(Color.rgb(0, 159, 244));
			break;
		}
	}

}
