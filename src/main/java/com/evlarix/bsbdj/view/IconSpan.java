package com.evlarix.bsbdj.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image in a line of text, centred on the text's height instead of sitting on the baseline. The
 * drawable's bounds must be set.
 */
public class IconSpan extends ImageSpan {

	public IconSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		android.graphics.Rect bounds = drawable.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			int fontHeight = metrics.descent - metrics.ascent;
			int center = metrics.ascent + fontHeight / 2;
			int half = Math.max(fontHeight, bounds.height()) / 2;
			fm.ascent = center - half;
			fm.top = fm.ascent;
			fm.descent = center + half;
			fm.bottom = fm.descent;
		}
		return bounds.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int center = y + (metrics.descent + metrics.ascent) / 2;
		int transY = center - drawable.getBounds().height() / 2;
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
