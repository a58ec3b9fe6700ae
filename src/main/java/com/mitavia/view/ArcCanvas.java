/*
 * Draws a three-layer arc gauge: a fixed background arc, a progress arc whose sweep grows each
 * frame toward a target fraction, and a dot at its end. setPercent supplies the radius and target
 * and restarts growth from zero. Each onDraw advances the progress one step, so the animation only
 * moves while the attached thread keeps requesting redraws.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * Draws an arc gauge that grows to a target fraction; the thread started on attach
 * redraws about every 12 ms for as long as the view stays attached to a window.
 */
public class ArcCanvas extends View implements Runnable {

	/**
	 * Defaults that the constructor replaces with the display size in pixels.
	 */
	float Screen_W = 1080;
	float Screen_H = 1920;
	Bitmap buleAcr, whiteAcr, point;
	/**
	 * Progress fraction currently drawn. It grows by 0.01 per frame and is clamped to percent.
	 */
	float b = 1f;
	float percent = 0;// 百分比，数值为0-1
	float radius = 0;// 半径
	float x;// 起点横坐标
	Paint p = new Paint();// 画笔
	RectF oval = new RectF();// 圆弧所在区域
	private volatile Thread animThread;
	
	public ArcCanvas(Context context,AttributeSet attr) {
		super(context, attr);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Screen_W = wm.getDefaultDisplay().getWidth();
		Screen_H = wm.getDefaultDisplay().getHeight();
		b = 1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animThread == null) {
			animThread = new Thread(this);
			animThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Thread t = animThread;
		// Clearing the field before interrupting makes run's loop condition fail even if the
		// interrupt arrives outside sleep.
		animThread = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDetachedFromWindow();
	}

	public void setPercent(float r, float p) {
		percent = p;
		radius = r;
		b = 0;
		// Centers the arc's bounding square horizontally. A width of 1080 with radius 300 gives x
		// = 240.
		x = (Screen_W - radius * 2) / 2;
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawArc(canvas, x, 25, radius, percent);

	}

	public void run() {
		// The loop ends once the field no longer names this thread, which happens on detach. A
		// later attach starts a new thread.
		while (animThread == Thread.currentThread()) {
			try {
				Thread.sleep(12);
			} catch (InterruptedException e) {
				break;
			}
			// Uses postInvalidate because this is not the UI thread. The resulting onDraw advances
			// the progress.
			this.postInvalidate();
		}

	}

	/**
	 * Angles are in degrees, clockwise from 3 o'clock. The background runs from 10° back over the
	 * top to 170°. Progress starts at 170° and sweeps 200 × b, so a target of 0.5 ends at 270°,
	 * straight up. A 0.5° sweep with a thick round cap renders the end dot.
	 */
	public void drawArc(Canvas canvas, float x, float y, float r, float target) {// 由onDraw调用，进度逐帧增长到target
		// One step per drawn frame, so reaching a target of 1 takes 100 frames. The clamp also
		// pulls b down when the target is below it.
		b += 0.01f;
		if (b >= target) {
			b = target;
		}
		// 最底部的圆圈
		drawOneArc(canvas, 0xFF2375AD, 10f, x, y, r, 10, -200);
		// 最底部的圆圈显示的进度
		drawOneArc(canvas, 0xFFFFFFFF, 20f, x, y, r, 170, 200 * b);
		// 进度末端的一个白点
		drawOneArc(canvas, 0xFFFFFFFF, 35f, x, y, r, 170 + 200 * b, 0.5f);

		p.setStrokeWidth(3);
		p.setTextSize(30);

	}

	public void drawOneArc(Canvas canvas, int color, float strokeWidth, float x, float y, float r, float start,
			float sweep) {
		// Changes the shared Paint and RectF, so each call sets every style it needs. The oval is
		// the square of side 2r with its top-left corner at (x, y).
		p.setColor(color);
		p.setAntiAlias(true);
		p.setStrokeWidth(strokeWidth);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.ROUND);
		oval.left = 0 + x;// 左上角x
		oval.top = 0 + y;// 左上角y
		oval.right = r * 2 + x;// 右下角x
		oval.bottom = r * 2 + y;// 右下角y
		canvas.drawArc(oval, start, sweep, false, p);
	}
}
