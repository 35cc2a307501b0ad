package com.evlarix.bsbdj.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Tag drawn as an outlined rounded box in the border colour with the text in the text colour.
 * With fill on, the inside of the box also gets a faint tint of the border colour.
 */
public class OutlineSpan extends HighlightSpan {

	public OutlineSpan(int borderColor, int textColor) {
		super(borderColor, textColor);
		fill = false;
	}

	@Override
	protected void drawBox(Canvas canvas, Paint paint, RectF rect) {
		float radius = rect.height() / 4;
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0x22, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 16));
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
