/*
 * Grid whose items are reordered by dragging. A long press snapshots the item, hides it and tells
 * the DragAdapter to hide the drop item. Each move then swaps the dragged item with the cell under
 * the finger. Lifting or cancelling ends the drag and shows the item again. The snapshot is drawn
 * semi-transparent over the children at the finger. The adapter must be a DragAdapter.
 */
package com.mitavia.fu.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的网格：长按一项后拖动，经过其它项时与之交换位置（高度展开为全部内容）
 */
public class DragGrid extends GridView {

	/** 拖动中的项的截图，为null时不在拖动 */
	private Bitmap dragBitmap;
	private int dragPosition;
	private int lastX, lastY;
	private int offsetX, offsetY;
	private Paint dragPaint = new Paint();

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large, which still fits a measure spec's size bits, lets the grid
		// grow to show every row instead of limiting its height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private void startDrag(View view, int position) {
		dragPosition = position;
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		// lastX and lastY hold the latest touch position from onTouchEvent, so the offset keeps
		// the grab point under the finger; for example, grabbing 20 px right of the item's left
		// edge draws the snapshot 20 px left of the finger.
		offsetX = lastX - view.getLeft();
		offsetY = lastY - view.getTop();
		((DragAdapter) getAdapter()).setShowDropItem(false);
		view.setVisibility(View.INVISIBLE);
		// Stops parent views from intercepting the touch events that follow, so the drag keeps
		// receiving them.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		DragAdapter adapter = (DragAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int dropPosition = pointToPosition(lastX, lastY);
			// Swapping and then updating dragPosition at each new cell moves the item one step at
			// a time; INVALID_POSITION means the finger is between cells.
			if (dropPosition != INVALID_POSITION && dropPosition != dragPosition) {
				adapter.exchange(dragPosition, dropPosition);
				dragPosition = dropPosition;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragBitmap = null;
			adapter.setShowDropItem(true);
			adapter.notifyDataSetChanged();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
		}
	}
}
