package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a tarot card's "good for" (宜) and "avoid" (忌) lines; null content shows nothing.
 */
public class TalorTextView extends TextView {

	public TalorTextView(Context context) {
		super(context);
	}

	public TalorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContent(String content) {
		setText(content == null ? "" : content.trim());
	}
}
