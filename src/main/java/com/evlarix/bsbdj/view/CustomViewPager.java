/*
 * View pager whose paging two flags can switch off: canScroll blocks scrollTo, touch handling and
 * hover interception, and canTouch blocks touch handling and touch interception.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	private boolean canScroll = true;
	private boolean canTouch = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	@Override
	public void scrollTo(int x, int y) {
		// With canScroll false every scrollTo call is dropped, so the visible offset stays where
		// it is.
		if (canScroll) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canTouch && canScroll) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		if (canScroll) {
			return super.onInterceptHoverEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (canTouch) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}
}
