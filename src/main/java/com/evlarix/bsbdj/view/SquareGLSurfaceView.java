package com.evlarix.bsbdj.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Camera preview surface for short videos, kept square: its height follows its width.
 */
public class SquareGLSurfaceView extends GLSurfaceView {

	public SquareGLSurfaceView(Context context) {
		super(context);
	}

	public SquareGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}
}
