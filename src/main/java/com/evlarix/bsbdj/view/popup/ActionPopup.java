package com.evlarix.bsbdj.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down menu around a given content view. The screen wires the content's views through
 * {@link #setOnViewListener} and {@link #apply()}, then shows it with showAsDropDown. A tap outside
 * closes it. Created with {@code ActionPopup.Companion.create(activity, view)}.
 */
public class ActionPopup extends PopupWindow {

	public interface OnViewListener {
		void onViewCreated(View contentView, ActionPopup popupWindow);
	}

	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}

		public ActionPopup create(Activity activity, View contentView) {
			return new ActionPopup(activity, contentView);
		}
	}

	private final Activity activity;
	private OnViewListener onViewListener;

	private ActionPopup(Activity activity, View contentView) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public Activity getActivity() {
		return activity;
	}

	public ActionPopup setOnViewListener(OnViewListener onViewListener) {
		this.onViewListener = onViewListener;
		return this;
	}

	/**
	 * Hands the content view to the listener so the screen can wire its items.
	 */
	public ActionPopup apply() {
		if (onViewListener != null) {
			onViewListener.onViewCreated(getContentView(), this);
		}
		return this;
	}
}
