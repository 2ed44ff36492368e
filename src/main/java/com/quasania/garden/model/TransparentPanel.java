package com.quasania.garden.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that paints a translucent dark rounded background with a light border behind its
 * children. Used for the pop-up panels that slide in with popup_show and out with popup_hide.
 */
public class TransparentPanel extends LinearLayout {

	private Paint innerPaint, borderPaint;
	private final RectF drawRect = new RectF();

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setARGB(170, 33, 33, 33);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setARGB(255, 255, 255, 255);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Background first, so that the children are drawn on top of it.
		drawRect.set(1, 1, getWidth() - 1, getHeight() - 1);
		canvas.drawRoundRect(drawRect, 8, 8, innerPaint);
		canvas.drawRoundRect(drawRect, 8, 8, borderPaint);
		super.dispatchDraw(canvas);
	}
}
