package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tappable text field that shows its hint until a value is picked for it (for example a birthday
 * chosen in a dialog).
 */
public class HintTextView extends TextView {

	public HintTextView(Context context) {
		super(context);
	}

	public HintTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
