/*
 * Shows a three-page introduction in a ViewPager. The button on the last page records that the
 * guide has been seen and opens ContentActivity. The seen flag is stored under a key that includes
 * the app's version name, so the flag is kept separately for each version name.
 */
package com.mitavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.mitavia.R;
import com.mitavia.adapter.GuideAdapter;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends Activity {

	private GuideAdapter adapter;
	private List<View> views;
	private Button btn;
	
	private Intent toContentIntent;
	private ViewPager mVPActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guideview_layout);
		initUI();
	}
	
	private void initUI() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();

		// The order of these pages is the order they are shown in. Index 2 below refers to the
		// last page.
		views.add(inflater.inflate(R.layout.fragment_0, null));
		views.add(inflater.inflate(R.layout.fragment_1, null));
		views.add(inflater.inflate(R.layout.fragment_2, null));

		adapter = new GuideAdapter(views, this);
		mVPActivity = (ViewPager) findViewById(R.id.vp_activity);
		mVPActivity.setAdapter(adapter);

		// The entry button is looked up inside the inflated last page, because it is not part of
		// the activity's own layout.
		btn = (Button) views.get(2).findViewById(R.id.button_into);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferencesUtil.setBoolean( GuideViewActivity.this, 
						"mitavia",
						"SPLASH_GUAID_TIME"
						+ Util.getVersionName(GuideViewActivity.this) ,true);
				toContentIntent = new Intent(GuideViewActivity.this,ContentActivity.class);
				GuideViewActivity.this.startActivity(toContentIntent);
				// Finishing removes the guide from the back stack, so pressing back from the
				// content screen does not return here.
				GuideViewActivity.this.finish();
			}
		});
	}

}
