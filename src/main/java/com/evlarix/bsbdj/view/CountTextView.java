/*
 * Countdown text that, once started, counts down from 30 one second at a time and blocks clicks
 * until done. startCounting calls the given listener's onStart and then startTimer, but only while
 * enabled is true and the listener is non-null. Ticks clear enabled, and finishing or resetText
 * restores it along with clickability.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountTextView extends TextView{
	private int remaining;
	private OnCountListener countListener;
	boolean enabled = true;
	private String initialText="";
	private String defaultText="";
	private  int duration=30;
	CountTimer listener;

	public CountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();

	}
	
	public CountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}
	
	private void initText(){
		setText(initialText);
	}

	/**
	 * 开始计时
	 * @param listener
	 */
	public void startCounting(OnCountListener listener){
		if(enabled && listener!=null ){
			listener.onStart();
			startTimer();
		}
	}

	public void setOnListener(OnCountListener listener){
		if(listener ==null){
			return ;
		}
		this.countListener=listener;
	}

	/**
	 * 开始倒计时
	 */
	private void startTimer() {
		// Any running timer is cancelled first, so only one timer decrements remaining.
		remaining= duration;
		if(listener!=null){
			listener.cancel();
		}
		listener=new CountTimer(duration * 1000,1000);
		listener.start();
		setClickable(false);
	}

	public void resetText(){
		setText(defaultText);
		if(listener!=null){
			listener.cancel();
		}
		enabled=true;
		setClickable(true);
	}

	public interface OnCountListener{
		void onStart();
	}

	class CountTimer extends CountDownTimer{
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The counter is lowered before display and ignores millisUntilFinished, so the first
			// tick shows 29 rather than 30.
			remaining--;
			setText(remaining + "");
			enabled=false;
		}

		@Override
		public void onFinish() {
			setText(defaultText);
			enabled=true;
			setClickable(true);
		}

	}
	
}
