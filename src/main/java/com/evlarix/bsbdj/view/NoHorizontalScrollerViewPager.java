package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores horizontal swipes; its pages change only through setCurrentItem.
 */
public class NoHorizontalScrollerViewPager extends ViewPager {

	public NoHorizontalScrollerViewPager(Context context) {
		super(context);
	}

	public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
