package com.evlarix.bsbdj.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlarix.bsbdj.R;

/**
 * Switches the bottom of an input screen between the soft keyboard and an emoji panel, so the
 * panel takes the keyboard's place without the content jumping. Built with
 * {@code EmotionPanel.with(activity).setEmotionLayout(..).bindToContent(..).bindToEditText(..)
 * .bindToEmotionButton(..).build()}. The emotion button toggles the panel and, when it is an
 * ImageView, shows the keyboard icon while the panel is open and the emoji icon otherwise.
 */
public class EmotionPanel {
	private static final String PREFS = "emotion_panel";
	private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";
	private static final int DEFAULT_PANEL_HEIGHT_DP = 260;

	private final Activity activity;
	private final InputMethodManager inputManager;
	private final SharedPreferences prefs;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View emotionLayout;
	private View contentView;
	private EditText editText;
	private View emotionButton;
	private boolean titleFocused;

	private final View.OnTouchListener editTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShowing()) {
				lockContentHeight();
				hideEmotionLayout(true);
				unlockContentHeightDelayed();
			}
			return false;
		}
	};

	private EmotionPanel(Activity activity) {
		this.activity = activity;
		this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static EmotionPanel with(Activity activity) {
		return new EmotionPanel(activity);
	}

	/**
	 * The view that holds the emoji pages; it is hidden until the panel opens.
	 */
	public EmotionPanel setEmotionLayout(View emotionLayout) {
		this.emotionLayout = emotionLayout;
		return this;
	}

	/**
	 * The content above the panel; its height is held while the keyboard and the panel swap.
	 */
	public EmotionPanel bindToContent(View contentView) {
		this.contentView = contentView;
		return this;
	}

	/**
	 * The field that typing and emoji go into; it may be changed while the panel is in use.
	 */
	public EmotionPanel bindToEditText(EditText editText) {
		if (this.editText != null && this.editText != editText) {
			this.editText.setOnTouchListener(null);
		}
		this.editText = editText;
		if (editText != null) {
			editText.requestFocus();
			editText.setOnTouchListener(editTouchListener);
		}
		return this;
	}

	public EmotionPanel bindToEmotionButton(View emotionButton) {
		this.emotionButton = emotionButton;
		emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmotionShowing()) {
					lockContentHeight();
					hideEmotionLayout(true);
					unlockContentHeightDelayed();
				} else if (isSoftInputShown()) {
					lockContentHeight();
					showEmotionLayout();
					unlockContentHeightDelayed();
				} else {
					showEmotionLayout();
				}
			}
		});
		return this;
	}

	public EmotionPanel build() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		hideSoftInput();
		return this;
	}

	/**
	 * Marks that the title field (rather than the body) has the focus, so emoji go into it.
	 */
	public void setTitleFocused(boolean titleFocused) {
		this.titleFocused = titleFocused;
	}

	public boolean isTitleFocused() {
		return titleFocused;
	}

	public boolean isEmotionShowing() {
		return emotionLayout != null && emotionLayout.isShown();
	}

	/**
	 * Closes the panel when it is open and reports whether it was (so Back only closes it).
	 */
	public boolean interceptBackPress() {
		if (isEmotionShowing()) {
			hideEmotionLayout(false);
			return true;
		}
		return false;
	}

	public void showEmotionLayout() {
		int height = getSupportSoftInputHeight();
		if (height <= 0) {
			height = prefs.getInt(KEY_SOFT_INPUT_HEIGHT, 0);
		}
		if (height <= 0) {
			height = (int) (DEFAULT_PANEL_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
		}
		hideSoftInput();
		if (emotionLayout != null) {
			emotionLayout.getLayoutParams().height = height;
			emotionLayout.setVisibility(View.VISIBLE);
			emotionLayout.requestLayout();
		}
		setButtonIcon(true);
	}

	public void hideEmotionLayout(boolean showSoftInput) {
		if (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE) {
			emotionLayout.setVisibility(View.GONE);
		}
		setButtonIcon(false);
		if (showSoftInput) {
			showSoftInput();
		}
	}

	public void showSoftInput() {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		editText.post(new Runnable() {
			@Override
			public void run() {
				inputManager.showSoftInput(editText, 0);
			}
		});
	}

	public void hideSoftInput() {
		View target = editText != null ? editText : activity.getCurrentFocus();
		if (target != null) {
			inputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	public boolean isSoftInputShown() {
		return getSupportSoftInputHeight() > 0;
	}

	private void setButtonIcon(boolean emotionShowing) {
		if (emotionButton instanceof ImageView) {
			((ImageView) emotionButton).setImageResource(emotionShowing ? R.drawable.icon_keyboard : R.drawable.icon_emoji_black);
		}
	}

	private void lockContentHeight() {
		if (contentView == null || !(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
			return;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		params.height = contentView.getHeight();
		params.weight = 0.0f;
	}

	private void unlockContentHeightDelayed() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (contentView == null || !(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
					return;
				}
				((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1.0f;
				contentView.requestLayout();
			}
		}, 200L);
	}

	/**
	 * Height the keyboard takes now (0 when it is hidden); a measured height is kept for the next
	 * time the panel opens without the keyboard.
	 */
	private int getSupportSoftInputHeight() {
		Rect r = new Rect();
		View decorView = activity.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(r);
		int screenHeight = decorView.getRootView().getHeight();
		if (screenHeight == 0 || r.bottom == 0) {
			return 0;
		}
		int softInputHeight = screenHeight - r.bottom - getNavigationBarHeight();
		if (softInputHeight > screenHeight / 5) {
			prefs.edit().putInt(KEY_SOFT_INPUT_HEIGHT, softInputHeight).apply();
			return softInputHeight;
		}
		return 0;
	}

	private int getNavigationBarHeight() {
		int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
