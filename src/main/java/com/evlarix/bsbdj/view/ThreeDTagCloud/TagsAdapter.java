package com.evlarix.bsbdj.view.ThreeDTagCloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tags of a {@link TagCloudView}: one view per tag.
 */
public abstract class TagsAdapter {
	private OnDataSetChangeListener onDataSetChangeListener;

	public abstract int getCount();

	public abstract View getView(Context context, int position, ViewGroup parent);

	public abstract Object getItem(int position);

	/**
	 * Weight of the tag; heavier tags are drawn in the theme colour's light end.
	 */
	public int getPopularity(int position) {
		return 1;
	}

	/**
	 * Called when the tag's place in the cloud changes its colour (an ARGB value between the
	 * cloud's light and dark colours).
	 */
	public void onThemeColorChanged(View view, int themeColor) {
	}

	public final void notifyDataSetChanged() {
		if (onDataSetChangeListener != null) {
			onDataSetChangeListener.onChange();
		}
	}

	interface OnDataSetChangeListener {
		void onChange();
	}

	void setOnDataSetChangeListener(OnDataSetChangeListener listener) {
		onDataSetChangeListener = listener;
	}
}
