package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Countdown shown as hours, minutes and seconds in three rounded boxes with ":" between them. It
 * counts down from the seconds given to start() and tells the action listener when it reaches 0.
 */
public class RoundTextView {

	public interface OnActionListener {
		void onAction();
	}

	private final Context context;
	private final LinearLayout layout;
	private final TextView hours;
	private final TextView minutes;
	private final TextView seconds;
	private final TextView[] separators = new TextView[2];
	private int fillColor = Color.TRANSPARENT;
	private int strokeColor = Color.TRANSPARENT;
	private OnActionListener listener;
	private CountDownTimer timer;

	public RoundTextView(Context context) {
		this.context = context;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		hours = box();
		layout.addView(hours);
		separators[0] = separator();
		layout.addView(separators[0]);
		minutes = box();
		layout.addView(minutes);
		separators[1] = separator();
		layout.addView(separators[1]);
		seconds = box();
		layout.addView(seconds);
		show(0);
	}

	private TextView box() {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, 0, padding, 0);
		applyBackground(text);
		return text;
	}

	private TextView separator() {
		TextView text = new TextView(context);
		text.setText(":");
		return text;
	}

	private void applyBackground(TextView text) {
		GradientDrawable background = new GradientDrawable();
		background.setColor(fillColor);
		background.setStroke((int) context.getResources().getDisplayMetrics().density, strokeColor);
		background.setCornerRadius(3 * context.getResources().getDisplayMetrics().density);
		text.setBackground(background);
	}

	public View getView() {
		return layout;
	}

	public void setFillColor(int color) {
		fillColor = color;
		applyBackground(hours);
		applyBackground(minutes);
		applyBackground(seconds);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		applyBackground(hours);
		applyBackground(minutes);
		applyBackground(seconds);
	}

	public void setTextColor(int color) {
		hours.setTextColor(color);
		minutes.setTextColor(color);
		seconds.setTextColor(color);
	}

	public void setSeparatorColor(int color) {
		for (TextView separator : separators) {
			separator.setTextColor(color);
		}
	}

	/**
	 * Text size in pixels.
	 */
	public void setTextSize(float px) {
		for (TextView text : new TextView[]{hours, minutes, seconds, separators[0], separators[1]}) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Counts down from the given number of seconds; 0 or less shows 00:00:00 and does not count.
	 */
	public void start(long leftSeconds) {
		if (timer != null) {
			timer.cancel();
		}
		show(Math.max(0, leftSeconds));
		if (leftSeconds <= 0) {
			return;
		}
		timer = new CountDownTimer(leftSeconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				show((millisUntilFinished + 999) / 1000);
			}

			@Override
			public void onFinish() {
				show(0);
				if (listener != null) {
					listener.onAction();
				}
			}
		}.start();
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void show(long left) {
		hours.setText(String.format("%02d", left / 3600));
		minutes.setText(String.format("%02d", (left % 3600) / 60));
		seconds.setText(String.format("%02d", left % 60));
	}
}
