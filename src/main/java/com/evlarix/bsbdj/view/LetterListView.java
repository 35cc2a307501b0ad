package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Side index bar of the contact lists: "#" and A to Z; it reports the letter touched like
 * {@link MyCityLetterListView}.
 */
public class LetterListView extends MyCityLetterListView {

	public LetterListView(Context context) {
		super(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
