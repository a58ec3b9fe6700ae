/*
 * 3×3 pattern lock. Points are numbered 0 to 8 row by row and reported as digits 1 to 9 in the
 * order they are touched. Lifting with at least one point checks the string. An empty key means
 * set mode, which checks the length against limitNum; any other key needs an exact match. The
 * listener receives the result. The pattern shows red on failure and blue otherwise, and it clears
 * 500 ms later. While lockDraw is set, touches are consumed and ignored.
 */
package com.mitavia.gesturePassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3手势密码控件：每个点对应一个字符（1-9），绘制结果按设置模式或验证模式回调
 */
public class GestureLockView extends View {

	private static final int FAILED_COLOR = Color.parseColor("#FF2525");
	private static final int SELECTED_COLOR = Color.parseColor("#3D8DE4");
	private static final int NORMAL_COLOR = Color.parseColor("#CCCCCC");

	/** 为空时是设置模式，否则为验证模式要匹配的密码 */
	private String key = "";
	/** 设置模式下至少要连接的点数 */
	private int limitNum = 3;
	/** true时不再接受绘制（连续输错达到上限后锁定） */
	private boolean lockDraw;
	private OnGestureFinishListener onGestureFinishListener;

	private List<Integer> selected = new ArrayList<Integer>();
	private boolean failed;
	private boolean drawing;
	private float moveX, moveY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			invalidate();
		}
	};

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	/** true：锁定，手势不能再绘制；false：恢复可绘制 */
	public void setGestureLockCanDraw(boolean lockDraw) {
		this.lockDraw = lockDraw;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener onGestureFinishListener) {
		this.onGestureFinishListener = onGestureFinishListener;
	}

	private float cellSize() {
		// The grid is a square with the view's smaller side, centered; for example, a 900×1200
		// view has 300 px cells, with the top row starting 150 px down.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * The column is i % 3 and the row is i / 3, so point 5 sits in column 2, row 1.
	 */
	private float centerX(int i) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (i % 3 + 0.5f);
	}

	private float centerY(int i) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (i / 3 + 0.5f);
	}

	private float radius() {
		// The radius is a third of a cell, so circles never overlap, and a touch between points
		// hits nothing.
		return cellSize() / 3;
	}

	/** 手指所在的点，不在任何点上时返回-1 */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius() * radius()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lockDraw) {
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clearRunnable);
			selected.clear();
			failed = false;
			drawing = true;
		// ACTION_DOWN has no break, so the point under the first touch is also added.
		case MotionEvent.ACTION_MOVE:
			int point = pointAt(moveX, moveY);
			// Each point is added only once, so crossing it again does not repeat its digit.
			if (point >= 0 && !selected.contains(point)) {
				selected.add(point);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!selected.isEmpty()) {
				finishGesture();
			}
			break;
		}
		invalidate();
		return true;
	}

	private void finishGesture() {
		StringBuilder drawn = new StringBuilder();
		for (int point : selected) {
			drawn.append(point + 1);
		}
		String drawnKey = drawn.toString();
		// In set mode with limitNum 3, touching points 0, 4 and 8 gives "159", which succeeds; in
		// verify mode "159" fails against the key "1598".
		boolean success = key.length() == 0 ? drawnKey.length() >= limitNum : drawnKey.equals(key);
		failed = !success;
		// The drawn result stays visible for 500 ms; a new touch down removes this pending clear
		// so it cannot wipe the next pattern.
		postDelayed(clearRunnable, 500);
		if (onGestureFinishListener != null) {
			onGestureFinishListener.OnGestureFinish(success, drawnKey);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineColor = failed ? FAILED_COLOR : SELECTED_COLOR;
		paint.setStrokeWidth(radius() / 8);
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? lineColor : NORMAL_COLOR);
			canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius() / 3, paint);
			}
		}
		paint.setColor(lineColor);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), paint);
		}
		// While the finger is down, a line follows it from the last added point.
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
		}
	}

	public interface OnGestureFinishListener {
		void OnGestureFinish(boolean success, String key);
	}
}
