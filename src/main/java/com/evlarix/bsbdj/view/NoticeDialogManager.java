package com.evlarix.bsbdj.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.entity.NoticeDialogInfo;
import com.evlarix.bsbdj.utils.ActivityStack;
import com.evlarix.bsbdj.utils.AppUtils;

/**
 * Shows the notice dialog that the server's config pushes ("appNoticeDialog"): icon, title and body
 * in the colours given, on the current screen. A tap opens the notice's uri; with a duration above
 * 0 (milliseconds) the dialog closes by itself. A new notice replaces the one on screen.
 */
public class NoticeDialogManager {
	private static NoticeDialogManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Dialog dialog;
	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private NoticeDialogManager() {
	}

	public static synchronized NoticeDialogManager getInstance() {
		if (instance == null) {
			instance = new NoticeDialogManager();
		}
		return instance;
	}

	public void show(final NoticeDialogInfo info) {
		if (info == null) {
			return;
		}
		final Activity activity = ActivityStack.getInstance().getCurrentActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dismiss();
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View content = buildContent(activity, info);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!TextUtils.isEmpty(info.getUri())) {
					AppUtils.openUrl(activity, info.getUri());
				}
			}
		});
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
		}
		dialog.show();
		handler.removeCallbacks(dismissTask);
		if (info.getDuration() > 0) {
			handler.postDelayed(dismissTask, info.getDuration());
		}
	}

	public void dismiss() {
		handler.removeCallbacks(dismissTask);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException ignored) {
			}
			dialog = null;
		}
	}

	private static int parseColor(String color, int fallback) {
		if (TextUtils.isEmpty(color)) {
			return fallback;
		}
		try {
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	private View buildContent(Activity activity, NoticeDialogInfo info) {
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth((int) (260 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(10 * density);
		layout.setBackground(background);
		if (!TextUtils.isEmpty(info.getIcon())) {
			ImageView icon = new ImageView(activity);
			int size = (int) (60 * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.bottomMargin = (int) (10 * density);
			layout.addView(icon, params);
			Glide.with(activity).load(info.getIcon()).into(icon);
		}
		if (!TextUtils.isEmpty(info.getTitle())) {
			TextView title = new TextView(activity);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			title.getPaint().setFakeBoldText(true);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(parseColor(info.getTitleColor(), Color.parseColor("#333333")));
			title.setText(info.getTitle());
			layout.addView(title);
		}
		if (!TextUtils.isEmpty(info.getBody())) {
			TextView body = new TextView(activity);
			body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			body.setGravity(Gravity.CENTER);
			body.setPadding(0, (int) (8 * density), 0, 0);
			body.setTextColor(parseColor(info.getBodyColor(), Color.parseColor("#666666")));
			body.setText(info.getBody());
			layout.addView(body);
		}
		return layout;
	}
}
