/*
 * Relative layout that holds a column count, kept non-negative by setColums, while measuring
 * defers to RelativeLayout.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CubeLayout extends RelativeLayout {

	private int columns;

	public CubeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public void setColums(int colums) {
		// Negative input is made positive, so -3 becomes 3.
		this.columns = Math.abs(colums);
	}

	private void initialize() {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
