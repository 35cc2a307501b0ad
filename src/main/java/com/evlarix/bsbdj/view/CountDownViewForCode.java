/*
 * Countdown label: startCountDown disables clicks and runs a 30-second timer that shows the
 * remaining seconds in a faded colour. On finish or resetText, the initial text and gold colour
 * return and clicks are re-enabled. The timer field serves as the running flag, so starting again
 * while it is non-null does nothing.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;

public class CountDownViewForCode extends TextView {
	private final String initialText = ChineseConverter
			.convert("");
	private CodeCountDownTimer timer;
	private final String tag = "CountDownViewForCode";

	public CountDownViewForCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	private void initStyle() {
		setTextSize(16f);
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(R.color.yellow_gold));
		setText(ChineseConverter.convert(""));
	}

	public void startCountDown() {
		if (timer == null) {
			Log.e(tag, "start: null");
			setClickable(false);
			timer = new CodeCountDownTimer(30000, 990);
			timer.start();
		}
	}

	
	/**
	 * 重置显示文字
	 */
	public void resetText() {
		// Cancelling before the field is cleared stops later ticks from overwriting the restored
		// text.
		if (timer != null) {
			timer.cancel();
		}
		setTextColor(getResources().getColor(R.color.yellow_gold));
		setText(initialText);
		postInvalidate();
		timer = null;
		setClickable(true);
	}

	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.e(tag, "onTick: " + millisUntilFinished);
			setTextColor(getResources().getColor(R.color.white_al_50));
			// Rounding: 29985 ms left gives (29985 + 15) / 1000 = 30, 1010 ms gives 1, and
			// anything below 985 ms shows 0.
			setText(ChineseConverter.convert(
					(millisUntilFinished + 15) / 1000 + ""));
		}

		@Override
		public void onFinish() {
			setTextColor(getResources().getColor(R.color.yellow_gold));
			setText(initialText);
			postInvalidate();
			// Clearing the field lets startCountDown run again.
			timer = null;
			setClickable(true);
			Log.e(tag, "onFinish: ");
		}

	}
}
