package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of stars drawn in colour up to the rating and in grey after it. Tapping or dragging sets a
 * whole-star rating (at least one star) and tells the listener; an indicator bar ignores touches.
 */
public class ColoredRatingBar extends View {

	public interface OnRatingBarChangeListener {
		void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
	}

	private int numStars = 5;
	private float rating;
	private boolean indicator;
	private OnRatingBarChangeListener listener;
	private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();
	private final float starSize;
	private final float starSpacing;

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		starSize = 20 * density;
		starSpacing = 4 * density;
		onPaint.setColor(Color.parseColor("#FFC107"));
		offPaint.setColor(Color.parseColor("#DDDDDD"));
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
		this.listener = listener;
	}

	public int getNumStars() {
		return numStars;
	}

	public void setNumStars(int numStars) {
		this.numStars = Math.max(0, numStars);
		requestLayout();
		invalidate();
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		updateRating(rating, false);
	}

	public boolean isIndicator() {
		return indicator;
	}

	public void setIndicator(boolean indicator) {
		this.indicator = indicator;
	}

	private void updateRating(float newRating, boolean fromUser) {
		newRating = Math.max(0, Math.min(numStars, newRating));
		if (newRating == rating) {
			return;
		}
		rating = newRating;
		invalidate();
		if (listener != null) {
			listener.onRatingChanged(this, rating, fromUser);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (numStars * starSize + Math.max(0, numStars - 1) * starSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (indicator || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				float x = event.getX() - getPaddingLeft();
				int stars = (int) Math.ceil(x / (starSize + starSpacing));
				updateRating(Math.max(1, stars), true);
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					performClick();
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = getPaddingTop();
		for (int i = 0; i < numStars; i++) {
			float left = getPaddingLeft() + i * (starSize + starSpacing);
			buildStar(left + starSize / 2, top + starSize / 2, starSize / 2);
			canvas.drawPath(starPath, i < Math.round(rating) ? onPaint : offPaint);
		}
	}

	private void buildStar(float cx, float cy, float outer) {
		float inner = outer * 0.45f;
		starPath.reset();
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 2 + i * Math.PI / 5;
			float r = i % 2 == 0 ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy - r * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}
}
