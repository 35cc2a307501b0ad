package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh header of the feedback and channel lists; it behaves like
 * {@link FavouriteRefreshHeaderView}.
 */
public class RefreshHeaderView extends FavouriteRefreshHeaderView {

	public RefreshHeaderView(Context context) {
		super(context);
	}

	public RefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
