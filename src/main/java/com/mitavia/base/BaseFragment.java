/*
 * Base fragment that logs when it starts and how long it has stayed, timing each onPause against
 * the moment of onAttach.
 */
package com.mitavia.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

public class BaseFragment extends Fragment {
	long startTime;
	long closeTime;
	long remainTime;
	@Override
	public void onAttach(Activity activity) {
		DebugLogUtil.d("xxm7", this.getClass().getName()+"   onCreate ");
		startTime = MethodTools.getNowTime();
		super.onAttach(activity);
	}
	@Override
	public void onPause() {
		closeTime = MethodTools.getNowTime();
		// Measured from attach, not from the last resume, so the logged time keeps growing across
		// pause and resume cycles.
		remainTime = closeTime -startTime;
		DebugLogUtil.d("xxm7", this.getClass().getName()+"onStop"+"停留时间"+(remainTime/1000)+"秒");
		super.onPause();
	}
	@Override
	public void onStart() {
		DebugLogUtil.d("xxm7", this.getClass().getName()+"onStart()");

		super.onStart();
	}
}
