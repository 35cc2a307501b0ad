package com.evlarix.bsbdj.view;

/**
 * Hears each scroll of an {@link mScrollview}: the new and the old scroll position.
 */
public interface ScrollListener {
	void onScroll(mScrollview scrollView, int x, int y, int oldx, int oldy);
}
