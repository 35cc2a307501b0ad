package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Block that shows a tarot card's hidden message (暗语). An empty message hides the block.
 */
public class TarotAnyuLayout extends LinearLayout {
	private TextView contentView;

	public TarotAnyuLayout(Context context) {
		this(context, null);
	}

	public TarotAnyuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setContent(String content) {
		if (content == null || content.trim().length() == 0) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		if (contentView == null) {
			contentView = new TextView(getContext());
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			contentView.setGravity(Gravity.CENTER);
			addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		contentView.setText(content.trim());
	}
}
