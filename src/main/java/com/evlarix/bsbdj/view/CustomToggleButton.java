/*
 * Toggle button that paints its own track. It draws a rounded background, then a coloured block on
 * the right when checked or on the left when unchecked. It then shifts the canvas a quarter width
 * so the inherited text lands over that block. Colours, corner radius and slider style come from
 * styled attributes in the initialize overload chosen by the constructor. In slider style a
 * slanted path extends the block toward the middle, and each path is built on first draw and then
 * reused.
 */
package com.evlarix.bsbdj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.evlarix.bsbdj.R;

@SuppressLint("DrawAllocation")
public class CustomToggleButton extends ToggleButton {
	private int backgroundColor, checkedColor, uncheckedColor;
	private int cornerRadius;
	private boolean sliderStyle = true; // 样式
	private Path checkedPath = null;
	private Path uncheckedPath = null;
	private Paint paint = new Paint();

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomToggleButton);

		backgroundColor = a.getColor(0,
				Color.argb(51, 0, 0, 0));
		checkedColor = a.getColor(3,
				Color.argb(255, 153, 153, 153));
		uncheckedColor = a.getColor(2,
				Color.argb(255, 85, 85, 85));
		cornerRadius=a.getDimensionPixelSize(4,0);
		sliderStyle = a.getBoolean(1, true);
		a.recycle();
	}

	/**
	 * Reads the same attributes as the two-argument version but resolves them through defStyle; it
	 * uses a darker default background (alpha 68 instead of 51) and a 2-pixel default radius
	 * instead of 0.
	 */
	private void initialize(Context context, AttributeSet attrs, int defStyle) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomToggleButton, defStyle, 0);

		backgroundColor = a.getColor(0,
				Color.argb(68, 0, 0, 0));
		checkedColor = a.getColor(3,
				Color.argb(255, 153, 153, 153));
		uncheckedColor = a.getColor(2,
				Color.argb(255, 85, 85, 85));
		cornerRadius=a.getDimensionPixelSize(4,2);
		sliderStyle = a.getBoolean(1, true);
		a.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(backgroundColor);
		RectF background = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(background, cornerRadius, cornerRadius, paint);
		if (isChecked()) {
			paint.setColor(checkedColor);
			if (!sliderStyle) {
				// Without slider style, the checked block is simply the right half.
				RectF sliderRect = new RectF(getWidth() / 2, 0, getWidth(),
						getHeight());
				canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius,
						paint);

			} else {
				// Slider style at width 80 and height 40: the block spans x 50 to 80, and the path
				// runs (20,0), (60,0), (60,40), (40,40), a slanted band leading into the block.
				RectF sliderRect = new RectF(getWidth() * 5 / 8, 0, getWidth(),
						getHeight());
				canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius,
						paint);

				// Built only once, so the path keeps the dimensions of the first checked draw.
				if (checkedPath == null) {
					checkedPath = new Path();
					checkedPath.moveTo(getWidth() / 2 - getHeight() / 2, 0);
					checkedPath.lineTo(getWidth() * 3 / 4, 0);
					checkedPath.lineTo(getWidth() * 3 / 4, getHeight());
					checkedPath.lineTo(getWidth() / 2, getHeight());
					checkedPath.lineTo(getWidth() / 2 - getHeight() / 2, 0);
					checkedPath.close();
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(checkedPath, paint);
			}
			// At width 80 this shifts by 20, so text centred at 40 ends up around 60, over the
			// checked block; the unchecked branch shifts the same amount the other way.
			canvas.translate(getWidth() / 4, 0);
		} else {
			paint.setColor(uncheckedColor);
			if (!sliderStyle) {
				RectF sliderRect = new RectF(0, 0, getWidth() / 2, getHeight());
				canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius,
						paint);
			} else {
				// The unchecked slider block spans x 0 to 30 at width 80, and its path (20,0),
				// (20,40), (60,40), (40,0) slants toward the middle.
				RectF sliderRect = new RectF(0, 0, getWidth() * 3 / 8,
						getHeight());
				canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius,
						paint);
				if (uncheckedPath == null) {
					uncheckedPath = new Path();
					uncheckedPath.moveTo(getWidth() * 1 / 4, 0);
					uncheckedPath.lineTo(getWidth() * 1 / 4, getHeight());
					uncheckedPath
							.lineTo(getWidth() / 2 + getHeight() / 2, getHeight());
					uncheckedPath.lineTo(getWidth() / 2, 0);
					uncheckedPath.lineTo(getWidth() * 1 / 4, 0);
					uncheckedPath.close();
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(uncheckedPath, paint);
			}

			canvas.translate(-getWidth() / 4, 0);
		}
		super.onDraw(canvas);
	}

}
