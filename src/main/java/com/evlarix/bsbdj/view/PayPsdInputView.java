package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit payment password field. The digits are hidden: each typed digit shows as a dot in its
 * cell. The listener hears every change and, once all six digits are in, the whole password.
 */
public class PayPsdInputView extends EditText {
	private static final int MAX_COUNT = 6;

	public interface ComparePasswordListener {
		void onPasswordEntered(String password);

		void onPasswordChanged(String password);

		void onPasswordCompared(String inputPassword, String compareStr);
	}

	private ComparePasswordListener listener;
	private String comparePassword;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PayPsdInputView(Context context) {
		this(context, null);
	}

	public PayPsdInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
		setCursorVisible(false);
		setTextColor(Color.TRANSPARENT);
		setLongClickable(false);
		setBackground(null);
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.parseColor("#DDDDDD"));
		dividerPaint.setStrokeWidth(density);
		dividerPaint.setColor(Color.parseColor("#DDDDDD"));
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.BLACK);
	}

	public void setComparePassword(ComparePasswordListener listener) {
		this.listener = listener;
	}

	/**
	 * Also reports, once six digits are in, the typed password next to the given one.
	 */
	public void setComparePassword(String comparePassword, ComparePasswordListener listener) {
		this.comparePassword = comparePassword;
		this.listener = listener;
	}

	public String getPasswordString() {
		return getText().toString();
	}

	public void clearPassword() {
		setText("");
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		invalidate();
		if (listener == null) {
			return;
		}
		String password = text.toString();
		listener.onPasswordChanged(password);
		if (password.length() == MAX_COUNT) {
			if (comparePassword != null) {
				listener.onPasswordCompared(password, comparePassword);
			}
			listener.onPasswordEntered(password);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float half = borderPaint.getStrokeWidth() / 2;
		rect.set(half, half, width - half, height - half);
		canvas.drawRect(rect, borderPaint);
		float cell = width / MAX_COUNT;
		for (int i = 1; i < MAX_COUNT; i++) {
			canvas.drawLine(cell * i, 0, cell * i, height, dividerPaint);
		}
		int count = getText().length();
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(cell * i + cell / 2, height / 2, radius, dotPaint);
		}
	}
}
