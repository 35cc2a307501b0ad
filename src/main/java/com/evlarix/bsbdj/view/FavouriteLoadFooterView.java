package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of the lists built on IRecyclerView. The list asks {@link #canLoadMore()} before
 * it requests the next page and sets the status around the request: LOADING while it runs, GONE
 * when more may follow, THE_END after the last page, ERROR when it failed (a later scroll retries).
 */
public class FavouriteLoadFooterView extends LinearLayout {

	public enum LoadStatus {
		GONE, LOADING, ERROR, THE_END
	}

	private LoadStatus status = LoadStatus.GONE;
	private ProgressBar progressBar;
	private TextView textView;

	public FavouriteLoadFooterView(Context context) {
		this(context, null);
	}

	public FavouriteLoadFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = dp(12);
		setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setIndeterminate(true);
		addView(progressBar, new LayoutParams(dp(20), dp(20)));
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		textView.setTextColor(0xff999999);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = dp(8);
		addView(textView, textParams);
		setStatus(LoadStatus.GONE);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public LoadStatus getStatus() {
		return status;
	}

	public void setStatus(LoadStatus status) {
		this.status = status;
		switch (status) {
			case LOADING:
				setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				textView.setText("正在加载");
				break;
			case ERROR:
				setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				textView.setText("加载失败");
				break;
			case THE_END:
				setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				textView.setText("没有更多了");
				break;
			case GONE:
			default:
				setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * True when no request runs and the last page has not been reached.
	 */
	public boolean canLoadMore() {
		return status == LoadStatus.GONE || status == LoadStatus.ERROR;
	}
}
