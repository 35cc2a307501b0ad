package com.evlarix.bsbdj.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlarix.bsbdj.IMChatActivity;
import com.evlarix.bsbdj.entity.InAppNotice;
import com.evlarix.bsbdj.utils.ActivityStack;

/**
 * In-app banner for a new chat message: it drops in at the top of the current screen with the
 * notice's title and text, closes by itself after the notice's duration, and a tap opens the chat
 * of the notice's session. A new notice replaces the one on screen.
 */
public class NoticeWindow {
	private static final int DEFAULT_DURATION = 2500;
	private static NoticeWindow instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PopupWindow popupWindow;
	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private NoticeWindow() {
	}

	public static synchronized NoticeWindow getInstance() {
		if (instance == null) {
			instance = new NoticeWindow();
		}
		return instance;
	}

	public void show(final InAppNotice notice) {
		if (notice == null) {
			return;
		}
		final Activity activity = ActivityStack.getInstance().getCurrentActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dismiss();
		View content = buildContent(activity, notice);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!TextUtils.isEmpty(notice.getSessionId())) {
					IMChatActivity.openChat(activity, notice.getSessionId());
				}
			}
		});
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.setOutsideTouchable(false);
		View anchor = activity.getWindow().getDecorView();
		try {
			popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
		} catch (RuntimeException e) {
			// The window token may be gone when the screen is closing.
			popupWindow = null;
			return;
		}
		int duration = notice.getDuration() > 0 ? notice.getDuration() : DEFAULT_DURATION;
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask, duration);
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismiss() {
		handler.removeCallbacks(dismissTask);
		if (popupWindow != null) {
			try {
				popupWindow.dismiss();
			} catch (RuntimeException ignored) {
			}
			popupWindow = null;
		}
	}

	private View buildContent(Activity activity, InAppNotice notice) {
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#F2FFFFFF"));
		background.setCornerRadius(8 * density);
		layout.setBackground(background);
		if (!TextUtils.isEmpty(notice.getTitle())) {
			TextView title = new TextView(activity);
			title.setTextColor(Color.parseColor("#333333"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			title.getPaint().setFakeBoldText(true);
			title.setText(notice.getTitle());
			layout.addView(title);
		}
		TextView text = new TextView(activity);
		text.setTextColor(Color.parseColor("#666666"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setMaxLines(2);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setText(notice.getContent());
		layout.addView(text);
		return layout;
	}
}
