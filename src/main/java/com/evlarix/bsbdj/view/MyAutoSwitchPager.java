package com.evlarix.bsbdj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Banner pager that moves to the next page on its own every few seconds. With cycle on, the last
 * page is followed by the first. A touch pauses the switching when stopScrollWhenTouch is on, and
 * lifting the finger resumes it.
 */
public class MyAutoSwitchPager extends CustomViewPager {
	public static final long DEFAULT_INTERVAL = 4000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = DEFAULT_INTERVAL;
	private boolean cycle = false;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll = false;
	private boolean pausedByTouch = false;

	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			scrollOnce();
			scheduleNext();
		}
	};

	public MyAutoSwitchPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void startAutoScroll() {
		autoScroll = true;
		scheduleNext();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(switchTask);
	}

	/**
	 * Stops the pending switch; startAutoScroll starts it again.
	 */
	public void pauseAutoScroll() {
		stopAutoScroll();
	}

	private void scheduleNext() {
		handler.removeCallbacks(switchTask);
		handler.postDelayed(switchTask, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			if (!cycle) {
				return;
			}
			setCurrentItem(0, false);
			return;
		}
		setCurrentItem(next, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				pausedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
				pausedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(switchTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			scheduleNext();
		}
	}
}
