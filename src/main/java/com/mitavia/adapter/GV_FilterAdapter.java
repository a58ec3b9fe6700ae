/*
 * Filter grid cells built in code as centered TextViews with 10 dp vertical padding and 14 sp
 * text. Position 0 is drawn in the highlight color and every other position in grey. The view
 * currently showing position 0 is remembered, so setFirstItenColor can recolor it at once without
 * a rebind.
 */
package com.mitavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Transaction-type filter grid; each cell is a TextView and the first one starts highlighted.
 */
public class GV_FilterAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int firstItemColor = Color.parseColor("#73b6fa");
	private TextView firstItem;

	public GV_FilterAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			// Density converts 10 dp to pixels; for example, it gives 30 px on a screen with
			// density 3.0.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, padding, 0, padding);
			textView.setTextSize(14);
		}
		textView.setText(list.get(position));
		if (position == 0) {
			firstItem = textView;
			textView.setTextColor(firstItemColor);
		} else {
			// A recycled view that used to show position 0 now shows another item, so it is
			// forgotten; otherwise a later color change would recolor the wrong cell.
			if (textView == firstItem) {
				firstItem = null;
			}
			textView.setTextColor(Color.parseColor("#908f8f"));
		}
		return textView;
	}

	public void setFirstItenColor(int color) {
		firstItemColor = color;
		if (firstItem != null) {
			firstItem.setTextColor(color);
		}
	}
}
