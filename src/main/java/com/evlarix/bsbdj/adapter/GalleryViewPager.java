/*
 * A ViewPager that shares horizontal drags with a zoomable TouchImageView. The pager handles a
 * touch only when the image allows paging, or when the image sits at an edge and the drag heads
 * toward the neighbouring page. trackTouchDelta records the down point and returns how far later
 * move and up events lie from it. onTouchEvent and onInterceptTouchEvent make the same decision.
 * The imageView field is set from outside, and while it is null the pager refuses every touch.
 */
package com.evlarix.bsbdj.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.view.TouchImageView;

public class GalleryViewPager extends ViewPager {
	public TouchImageView imageView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set only on ACTION_DOWN, and later moves and ups measure from it.
	 */
	PointF downPoint;

	/**
	 * call this globally to keep track of touch events so we can reliably
	 * determine the direction of movement
	 */
	private float[] trackTouchDelta(MotionEvent event) {

		// The action mask removes the pointer index bits, so multi-touch variants still match the
		// cases below.
		int id = event.getAction() & event.ACTION_MASK;

		switch (id) {
		case MotionEvent.ACTION_DOWN: {
			downPoint = new PointF(event.getX(0), event.getY(0));
			break;
		}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP: {
			PointF currentPoint = new PointF(event.getX(0), event.getY(0));
			return new float[] { currentPoint.x - downPoint.x,
					currentPoint.y - downPoint.y };
		}
		}

		// Down and any other action return null, which the callers treat as "no direction yet".
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// An up event always reaches the base pager, whatever is decided below, so it can end a
		// drag and settle on a page.
		if (action == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}

		float[] delta = trackTouchDelta(ev);
		if (imageView == null) {
			return false;
		}
		if (imageView.allowsPagerScroll()) {
			return super.onTouchEvent(ev);
		} else if (delta != null && imageView.atRightEdge && delta[0] < 0) {
			return super.onTouchEvent(ev);
		} else if (delta != null && imageView.atLeftEdge && delta[0] > 0) {
			return super.onTouchEvent(ev);
		} else if (delta == null && (imageView.atLeftEdge || imageView.atRightEdge)) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}
		float[] delta = trackTouchDelta(ev);

		if (imageView == null) {
			return false;
		}
		if (imageView.allowsPagerScroll()) {
			return super.onInterceptTouchEvent(ev);
		} else if (delta != null && imageView.atRightEdge && delta[0] < 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (delta != null && imageView.atLeftEdge && delta[0] > 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (delta == null && (imageView.atLeftEdge || imageView.atRightEdge)) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}

}
