package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener whether it rests at the left end, at the right
 * end, or in between after each scroll change.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyHorizontalScrollOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) return;
        int range = getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredWidth() - getWidth();
        if (l <= 0) {
            listener.onScrollToLeft();
        } else if (l >= range) {
            listener.onScrollToRight();
        } else {
            listener.onScrolling();
        }
    }

    public interface OnScrollChangedListener {
        void onScrollToLeft();

        void onScrollToRight();

        void onScrolling();
    }
}
