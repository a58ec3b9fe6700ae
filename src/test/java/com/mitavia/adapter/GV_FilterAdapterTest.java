/*
 * Checks that the filter grid adapter draws its first cell in the highlight colour and the others
 * in grey, and that setFirstItenColor recolours the view already built for that cell as well as a
 * later getView call that reuses it.
 */
package com.mitavia.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GV_FilterAdapterTest {

	/**
	 * Expected highlight colour of the first cell.
	 */
	private static final int BLUE = Color.parseColor("#73b6fa");
	/**
	 * Expected colour of every other cell, and of the first after setFirstItenColor.
	 */
	private static final int GREY = Color.parseColor("#908f8f");

	@Test
	public void firstItemIsHighlightedUntilAnotherIsChosen() {
		GV_FilterAdapter adapter = new GV_FilterAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList("全部", "充值", "提现"));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		TextView first = (TextView) adapter.getView(0, null, parent);
		TextView second = (TextView) adapter.getView(1, null, parent);
		assertEquals("全部", first.getText().toString());
		assertEquals(BLUE, first.getCurrentTextColor());
		assertEquals(GREY, second.getCurrentTextColor());

		adapter.setFirstItenColor(GREY);
		// The TextView returned before the call changes too, so the adapter keeps a hold on the
		// first cell's view instead of only applying the colour on the next getView.
		assertEquals(GREY, first.getCurrentTextColor());
		// Passing the old view back as convertView must not bring back the highlight colour.
		assertEquals(GREY, ((TextView) adapter.getView(0, first, parent)).getCurrentTextColor());
	}
}
