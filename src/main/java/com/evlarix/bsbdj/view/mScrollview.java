package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll to a {@link ScrollListener}, for example to fade a title
 * bar in as the page scrolls.
 */
public class mScrollview extends ScrollView {
	private ScrollListener scrollListener;

	public mScrollview(Context context) {
		super(context);
	}

	public mScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScroll(this, x, y, oldx, oldy);
		}
	}
}
