package com.evlarix.bsbdj.view.ThreeDTagCloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out on a turning sphere: nearer tags are larger and clearer. The sphere turns by
 * mAngleX / mAngleY degrees per frame around the X and Y axes. In auto scroll mode 1 (uniform) it
 * keeps turning; in mode 2 (decelerate) the turn slows down to a stop; mode 0 turns only while
 * dragged. With manual scroll on, a drag sets the turn. setOnTouch(true) holds the sphere still
 * (for example while another screen covers it).
 */
public class TagCloudView extends ViewGroup {
	public static final int MODE_DISABLE = 0;
	public static final int MODE_UNIFORM = 1;
	public static final int MODE_DECELERATE = 2;

	private static final long FRAME_DELAY = 16;
	private static final float DEFAULT_SPEED = 0.5f;

	private TagsAdapter adapter;
	private final List<float[]> points = new ArrayList<>();
	private float mAngleX = DEFAULT_SPEED;
	private float mAngleY = DEFAULT_SPEED;
	private int autoScrollMode = MODE_UNIFORM;
	private boolean manualScroll = true;
	private boolean onTouch;
	private float lastX;
	private float lastY;
	private boolean running;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			running = false;
			if (!onTouch && autoScrollMode != MODE_DISABLE) {
				if (autoScrollMode == MODE_DECELERATE) {
					mAngleX *= 0.98f;
					mAngleY *= 0.98f;
				}
				rotate(mAngleX, mAngleY);
				layoutTags();
			}
			schedule();
		}
	};

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagsAdapter adapter) {
		this.adapter = adapter;
		adapter.setOnDataSetChangeListener(this::buildTags);
		buildTags();
	}

	private void buildTags() {
		removeAllViews();
		points.clear();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Spread evenly over the sphere (Fibonacci lattice).
			double y = count == 1 ? 0 : 1 - 2.0 * i / (count - 1);
			double r = Math.sqrt(1 - y * y);
			double theta = Math.PI * (3 - Math.sqrt(5)) * i;
			points.add(new float[]{(float) (Math.cos(theta) * r), (float) y, (float) (Math.sin(theta) * r)});
			addView(adapter.getView(getContext(), i, this));
		}
		requestLayout();
	}

	public void setAutoScrollMode(int mode) {
		autoScrollMode = mode;
		schedule();
	}

	public void setManualScroll(boolean manualScroll) {
		this.manualScroll = manualScroll;
	}

	public void setOnTouch(boolean onTouch) {
		this.onTouch = onTouch;
		schedule();
	}

	public float getmAngleX() {
		return mAngleX;
	}

	public void setmAngleX(float angleX) {
		mAngleX = angleX;
	}

	public float getmAngleY() {
		return mAngleY;
	}

	public void setmAngleY(float angleY) {
		mAngleY = angleY;
	}

	/**
	 * Lays the tags out again for the current turn.
	 */
	public void refresh() {
		layoutTags();
		schedule();
	}

	private void schedule() {
		if (!running && isAttachedToWindow() && !onTouch && autoScrollMode != MODE_DISABLE) {
			running = true;
			postDelayed(frame, FRAME_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		running = false;
		super.onDetachedFromWindow();
	}

	private void rotate(float degreesX, float degreesY) {
		double ax = Math.toRadians(degreesX);
		double ay = Math.toRadians(degreesY);
		double sinX = Math.sin(ax);
		double cosX = Math.cos(ax);
		double sinY = Math.sin(ay);
		double cosY = Math.cos(ay);
		for (float[] p : points) {
			double y1 = p[1] * cosX - p[2] * sinX;
			double z1 = p[1] * sinX + p[2] * cosX;
			double x2 = p[0] * cosY + z1 * sinY;
			double z2 = -p[0] * sinY + z1 * cosY;
			p[0] = (float) x2;
			p[1] = (float) y1;
			p[2] = (float) z2;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int size = (int) (240 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutTags();
	}

	private void layoutTags() {
		int width = getWidth();
		int height = getHeight();
		float radius = Math.min(width, height) / 2f * 0.8f;
		for (int i = 0; i < getChildCount() && i < points.size(); i++) {
			View child = getChildAt(i);
			float[] p = points.get(i);
			float depth = (p[2] + 1) / 2f;
			float scale = 0.6f + 0.4f * depth;
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int cx = (int) (width / 2f + p[0] * radius);
			int cy = (int) (height / 2f + p[1] * radius);
			child.layout(cx - cw / 2, cy - ch / 2, cx - cw / 2 + cw, cy - ch / 2 + ch);
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setAlpha(0.4f + 0.6f * depth);
			child.setTranslationZ(depth);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!manualScroll) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& (Math.abs(ev.getX() - lastX) > 8 || Math.abs(ev.getY() - lastY) > 8);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!manualScroll) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				mAngleX = -dy / 10f;
				mAngleY = dx / 10f;
				rotate(mAngleX, mAngleY);
				layoutTags();
				return true;
			default:
				schedule();
				return true;
		}
	}
}
