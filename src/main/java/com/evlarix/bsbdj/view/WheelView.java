package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: its items are drawn as a column with the current one in the middle. A
 * drag moves through the items (around the end back to the start when cyclic), and lifting the
 * finger settles on the item in the middle; a tap above or below the middle moves one step. The
 * changed listeners hear each move the user makes.
 */
public class WheelView extends View {
	private final List<String> items = new ArrayList<>();
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float scrollOffset;
	private float lastY;
	private float downY;
	private int itemAtTouchStart;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	public void setItems(List<String> newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
		if (currentItem >= items.size()) {
			currentItem = Math.max(0, items.size() - 1);
		}
		scrollOffset = 0;
		invalidate();
	}

	public List<String> getItems() {
		return items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item without telling the listeners.
	 */
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean notify) {
		if (items.isEmpty()) {
			return;
		}
		index = normalize(index);
		if (index < 0) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		scrollOffset = 0;
		invalidate();
		if (notify && old != index) {
			notifyChanged(old, index);
		}
	}

	public void setItemTextSize(int px) {
		paint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void removeChangedListener(OnWheelChangedListener listener) {
		changedListeners.remove(listener);
	}

	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<>(changedListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * The index for a position that may lie outside the items: wrapped when cyclic, -1 otherwise.
	 */
	private int normalize(int index) {
		int count = items.size();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			index %= count;
			return index < 0 ? index + count : index;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private float itemHeight() {
		return paint.getTextSize() * 2.2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = paint.getTextSize() * 3;
		for (String item : items) {
			widest = Math.max(widest, paint.measureText(item));
		}
		int width = (int) widest + getPaddingLeft() + getPaddingRight();
		int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items.isEmpty()) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baselineShift = -(metrics.ascent + metrics.descent) / 2;
		for (int i = -half; i <= half; i++) {
			int index = normalize(currentItem + i);
			if (index < 0) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
			if (distance >= 1f) {
				continue;
			}
			boolean center = i == 0 && Math.abs(scrollOffset) < itemHeight / 2;
			paint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			paint.setAlpha((int) (255 * (1f - distance * 0.7f)));
			paint.setTypeface(center ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(items.get(index), centerX, y + baselineShift, paint);
		}
		paint.setAlpha(255);
		paint.setColor(Color.parseColor("#EEEEEE"));
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || items.isEmpty()) {
			return false;
		}
		float itemHeight = itemHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				downY = lastY;
				itemAtTouchStart = currentItem;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				while (scrollOffset > itemHeight / 2) {
					if (normalize(currentItem - 1) < 0) {
						scrollOffset = Math.min(scrollOffset, itemHeight / 2);
						break;
					}
					currentItem = normalize(currentItem - 1);
					scrollOffset -= itemHeight;
				}
				while (scrollOffset < -itemHeight / 2) {
					if (normalize(currentItem + 1) < 0) {
						scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
						break;
					}
					currentItem = normalize(currentItem + 1);
					scrollOffset += itemHeight;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight / 4) {
					// A tap: one step towards the tapped side.
					float centerY = getHeight() / 2f;
					if (event.getY() < centerY - itemHeight / 2 && normalize(currentItem - 1) >= 0) {
						currentItem = normalize(currentItem - 1);
					} else if (event.getY() > centerY + itemHeight / 2 && normalize(currentItem + 1) >= 0) {
						currentItem = normalize(currentItem + 1);
					}
					performClick();
				}
				invalidate();
				if (currentItem != itemAtTouchStart) {
					notifyChanged(itemAtTouchStart, currentItem);
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
