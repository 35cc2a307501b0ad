/*
 * Splash countdown badge that shows 3, 2, 1 at one-second steps and then calls the listener. The
 * constructor draws the first number and posts the first delayed message. Each handled message
 * lowers the count and then either redraws and reposts or stops.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evlarix.bsbdj.R;

public class CountDownForSplash extends TextView {
	private final int startValue=0;
	private final int intervalMillis=1000;// 1s
	private int remainingSeconds=3;// 总时间数
	OnCountDownListener listener;
	
	public CountDownForSplash(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
		updateText();
		handler.sendEmptyMessageDelayed(0, intervalMillis);
	}
	
	private void updateText(){
		setText(remainingSeconds + "");
	}

	private void initStyle(){
		setBackgroundResource(R.drawable.circle_for_splash);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(13f);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: 3 is shown at start, 2 after one second and 1 after two; at three seconds the
			// count reaches 0, onFinish fires and no further message is posted, so 1 stays on
			// screen.
			remainingSeconds--;
			if (remainingSeconds <= startValue) {
				if(listener !=null){
					listener.onFinish();
				}
				
			} else {
				updateText();
				handler.sendEmptyMessageDelayed(0, intervalMillis);
			}
		}
	};

	public void setOnCountDownListener(OnCountDownListener listener){
		this.listener=listener;
	}
	
	public interface OnCountDownListener{
		void onFinish();
	}

}
