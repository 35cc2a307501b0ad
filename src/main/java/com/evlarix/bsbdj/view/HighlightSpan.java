package com.evlarix.bsbdj.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Tag drawn around a run of text: a rounded box in the background colour with the text in the
 * text colour. With fill off (it is on by default) only the outline of the box is drawn.
 */
public class HighlightSpan extends ReplacementSpan {
	protected final int backgroundColor;
	protected final int textColor;
	protected boolean fill = true;
	private final RectF rect = new RectF();

	public HighlightSpan(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	protected float padding(Paint paint) {
		return paint.getTextSize() * 0.3f;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (fm != null) {
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			fm.ascent = metrics.ascent;
			fm.descent = metrics.descent;
			fm.top = metrics.top;
			fm.bottom = metrics.bottom;
		}
		return Math.round(paint.measureText(text, start, end) + padding(paint) * 2);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		float width = paint.measureText(text, start, end) + padding(paint) * 2;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float boxTop = y + metrics.ascent - padding(paint) / 3;
		float boxBottom = y + metrics.descent + padding(paint) / 3;
		rect.set(x, boxTop, x + width, boxBottom);
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		float oldStroke = paint.getStrokeWidth();
		drawBox(canvas, paint, rect);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(oldStroke);
		paint.setColor(textColor);
		canvas.drawText(text, start, end, x + padding(paint), y, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}

	protected void drawBox(Canvas canvas, Paint paint, RectF rect) {
		float radius = rect.height() / 4;
		paint.setColor(backgroundColor);
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 16));
		}
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
