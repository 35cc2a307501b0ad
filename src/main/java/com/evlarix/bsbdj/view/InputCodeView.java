package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of boxes for a verification code, one character per box. Typing goes into a transparent
 * EditText laid over the boxes; each change redraws the boxes, and the listener hears when every
 * box is filled.
 */
public class InputCodeView extends FrameLayout {
	public static final int DEFAULT_NUMS = 4;

	public interface OnCodeCompleteListener {
		void onComplete();
	}

	/** The number of boxes: the layout's android:maxLength, else DEFAULT_NUMS. */
	private final int nums;
	private final LinearLayout boxLayout;
	private final TextView[] boxes;
	private final EditText editText;
	private OnCodeCompleteListener listener;

	public InputCodeView(Context context) {
		this(context, null);
	}

	public InputCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nums = attrs == null ? DEFAULT_NUMS
				: attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", DEFAULT_NUMS);
		boxLayout = new LinearLayout(context);
		boxLayout.setOrientation(LinearLayout.HORIZONTAL);
		boxLayout.setGravity(Gravity.CENTER);
		addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		boxes = new TextView[nums];
		int size = dp(48);
		int margin = dp(6);
		for (int i = 0; i < nums; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			box.setTextColor(Color.BLACK);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setCornerRadius(dp(4));
			background.setStroke(dp(1), Color.parseColor("#DDDDDD"));
			box.setBackground(background);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			boxLayout.addView(box, params);
			boxes[i] = box;
		}
		editText = new EditText(context);
		editText.setBackground(null);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nums)});
		editText.setLongClickable(false);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.CENTER));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCode(s.toString());
				if (s.length() == nums && listener != null) {
					listener.onComplete();
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftInput();
			}
		});
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void showCode(String code) {
		for (int i = 0; i < nums; i++) {
			boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
		}
	}

	private void showSoftInput() {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setOnListener(OnCodeCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * The characters typed so far; shorter than getNums() until every box is filled.
	 */
	public String getCode() {
		return editText.getText().toString();
	}

	public int getNums() {
		return nums;
	}

	public void clearCode() {
		editText.setText("");
	}
}
