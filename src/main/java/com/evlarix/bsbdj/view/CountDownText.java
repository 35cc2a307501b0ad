/*
 * Text view drawn over a rounded rectangle made of a fill, transparent by default, and a dark
 * stroked border, both with the same corner radius. The paints are set up at construction, and the
 * setters change them and request a redraw.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlarix.bsbdj.R;

public class CountDownText extends TextView {

	private Paint borderPaint = new Paint();
	private Paint fillPaint = new Paint();
	private int borderWidth = 3;
	private int cornerRadius = 15;

	public CountDownText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Only this constructor reads the corner radius from the styled attribute; the three-argument
	 * one keeps 15 pixels.
	 */
	public CountDownText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.countdownText);
		cornerRadius = (int) a.getDimension(0, 15);
		a.recycle();
		initPaints();
	}

	public void initPaints() {

		borderPaint.setColor(getResources().getColor(R.color.dark));
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);// 边颜色

		fillPaint.setColor(Color.TRANSPARENT);// 填充区域
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public void setBorderWidth(int w) {
		borderWidth = w;
		if (borderPaint != null) {
			borderPaint.setStrokeWidth(borderWidth);
			postInvalidate();
		}
	}

	public void setBorderColor(int color) {
		// A value of -1 means no change and leaves the current colour in place; the fill setter
		// below follows the same rule.
		if (color == -1) {
			return;
		}
		if (borderPaint != null) {
			borderPaint.setColor(color);
			postInvalidate();
		}
	}

	public void setBGBackgroundColor(int color) {
		if (color == -1) {
			return;
		}
		if (fillPaint != null) {
			fillPaint.setColor(color);
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is drawn before the border so the stroke stays visible, and super.onDraw runs
		// last so the text sits above both; at a measured 120 by 40, the shapes cover 0,0 to
		// 120,40 with radius 15.
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		// draw fill first
		RectF rect = new RectF(0, 0, w, h);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
		// draw border
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
		super.onDraw(canvas);
	}

}
