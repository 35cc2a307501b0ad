/*
 * Reports soft keyboard changes by comparing the window's visible frame with the screen height
 * after every global layout. A gap under one sixth of the screen counts as hidden and is kept as a
 * baseline; larger gaps are reported minus that baseline.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘高度监听器
 */

public class KeyboardHeightListener {
	Activity activity;
	int screenHeight;
	int keyboardHeight;
	View decorView;
	int threshold;

	public KeyboardHeightListener(Activity activity) {
		this.activity = activity;
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// For a 1920px-tall screen, any gap of 320px or more counts as a keyboard.
		threshold = screenHeight / 6;
		decorView = activity.getWindow().getDecorView();
	}

	public void setKeyboardListener(final KeyboardListener listener) {
		// Each call adds another layout listener, and none is ever removed.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Posted so the visible frame is measured after the current layout pass finishes.
				decorView.post(new Runnable() {
					@Override
					public void run() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);
						int height = screenHeight - rect.bottom;
						if (height < threshold) {
							keyboardHeight = height;
							if (listener != null) {
								listener.onKeyboardHidden();
							}
						} else {
							if (listener != null) {
								// With a 900px gap and a 120px baseline saved while the keyboard
								// was hidden, the listener receives 780.
								listener.onKeyboardHeightChanged(height - keyboardHeight);
							}
						}
					}
				});
			}
		});
	}

	public interface KeyboardListener {
		void onKeyboardHeightChanged(int height);

		void onKeyboardHidden();
	}
}
