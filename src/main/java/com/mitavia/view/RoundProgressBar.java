/*
 * Draws a round progress indicator sized to the smaller side of the view: a full ring in one
 * color, an arc from the top swept clockwise by the progress share in another color, and the
 * percentage text centered inside. Each setter stores its value and calls invalidate so that
 * onDraw repaints with the new state.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环、彩色进度弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;// 0-100
	private int cricleColor = Color.parseColor("#E5E5E5");
	private int cricleProgressColor = Color.parseColor("#3D8DE4");
	private int textColor = Color.parseColor("#3D8DE4");

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamps into 0..100, so setProgress(150) draws a full arc and setProgress(-5) draws none.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a twelfth of the side and the radius leaves that much margin; for a 240 px
		// side the stroke is 20 px and the radius 100 px, so the ring's outer edge at 110 px stays
		// inside the view.
		float roundWidth = size / 12;
		float radius = size / 2 - roundWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(cricleProgressColor);
		// The arc starts at -90 degrees, the top of the circle, so progress 25 sweeps 90 degrees
		// clockwise to the right side.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(size / 4);
		String text = progress + "%";
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// enough to center the glyphs vertically on cy.
		canvas.drawText(text, cx - paint.measureText(text) / 2,
				cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
