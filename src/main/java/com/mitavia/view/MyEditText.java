/*
 * An EditText that draws a one-pixel blue stroke along its bottom edge after its normal drawing.
 */
package com.mitavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 文本框的显示格式
 */
public class MyEditText extends EditText {

	private Paint mPaint;

	public MyEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLUE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The line is drawn after super.onDraw so it sits over the background and text; y = height
		// - 1 keeps it inside the view.
		super.onDraw(canvas);
		// 在底部画一条下划线
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, mPaint);
	}

}
