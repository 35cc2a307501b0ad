package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of a short video recorded in sections: the bar fills while recording (state START) and
 * stops when paused; the end of each recorded section is marked, the last mark can be taken back
 * with its section, and a mark shows the shortest length allowed (the first point).
 */
public class SectionProgressBar extends View {

	public enum State {
		START, PAUSE
	}

	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint breakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint firstPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Long> breakPoints = new ArrayList<>();
	private long totalTime;
	private long firstPointTime;
	private State state = State.PAUSE;
	private long stateStartedAt;

	public SectionProgressBar(Context context) {
		this(context, null);
	}

	public SectionProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setColor(Color.parseColor("#FFDD17"));
		breakPaint.setColor(Color.WHITE);
		firstPointPaint.setColor(Color.parseColor("#FF3939"));
	}

	/**
	 * Shortest length in milliseconds, marked on the bar.
	 */
	public void setFirstPointTime(long millis) {
		firstPointTime = millis;
		invalidate();
	}

	/**
	 * Longest length in milliseconds, the full bar.
	 */
	public void setTotalTime(Context context, long millis) {
		totalTime = millis;
		invalidate();
	}

	public void setCurrentState(State newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		stateStartedAt = SystemClock.uptimeMillis();
		invalidate();
	}

	/**
	 * Marks the end of a recorded section at the given total length in milliseconds.
	 */
	public void addBreakPointTime(long millis) {
		breakPoints.add(millis);
		invalidate();
	}

	public void removeLastBreakPoint() {
		if (!breakPoints.isEmpty()) {
			breakPoints.remove(breakPoints.size() - 1);
		}
		invalidate();
	}

	private long recordedTime() {
		long done = breakPoints.isEmpty() ? 0 : breakPoints.get(breakPoints.size() - 1);
		if (state == State.START) {
			done += SystemClock.uptimeMillis() - stateStartedAt;
		}
		return totalTime > 0 ? Math.min(done, totalTime) : done;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalTime <= 0) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		canvas.drawRect(0, 0, width * recordedTime() / totalTime, height, progressPaint);
		float markWidth = Math.max(2f, getResources().getDisplayMetrics().density * 2);
		if (firstPointTime > 0) {
			float x = width * firstPointTime / totalTime;
			canvas.drawRect(x, 0, x + markWidth, height, firstPointPaint);
		}
		for (long point : breakPoints) {
			float x = width * point / totalTime;
			canvas.drawRect(x - markWidth, 0, x, height, breakPaint);
		}
		if (state == State.START) {
			postInvalidateOnAnimation();
		}
	}
}
