package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.irecyclerview.RefreshTrigger;

/**
 * Pull-to-refresh header of the lists built on IRecyclerView: a spinner and a line of text that
 * follow the pull, the release and the end of a refresh.
 */
public class FavouriteRefreshHeaderView extends LinearLayout implements RefreshTrigger {
	private ProgressBar progressBar;
	private TextView textView;
	private int headerHeight;

	public FavouriteRefreshHeaderView(Context context) {
		this(context, null);
	}

	public FavouriteRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = dp(16);
		setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(dp(20), dp(20)));
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		textView.setTextColor(0xff999999);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = dp(8);
		addView(textView, textParams);
		textView.setText("下拉刷新");
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void onStart(boolean automatic, int headerHeight, int finalHeight) {
		this.headerHeight = headerHeight;
		progressBar.setVisibility(View.GONE);
		textView.setText("下拉刷新");
	}

	@Override
	public void onMove(boolean finished, boolean automatic, int moved) {
		if (automatic) {
			return;
		}
		textView.setText(finished || moved >= headerHeight ? "松开刷新" : "下拉刷新");
	}

	@Override
	public void onRefresh() {
		progressBar.setVisibility(View.VISIBLE);
		textView.setText("正在刷新");
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onComplete() {
		progressBar.setVisibility(View.GONE);
		textView.setText("刷新完成");
	}

	@Override
	public void onReset() {
		progressBar.setVisibility(View.GONE);
		textView.setText("下拉刷新");
	}
}
