package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square shown where the user tapped to focus the camera: white while focusing, green when the
 * focus succeeded, red when it failed; hidden when focusing is cancelled. The caller places it by its
 * margins in a FrameLayout.
 */
public class FocusIndicator extends View {
    private static final int FOCUSING = Color.WHITE;
    private static final int SUCCESS = Color.GREEN;
    private static final int FAIL = Color.RED;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = FOCUSING;

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setVisibility(INVISIBLE);
    }

    public void focus() {
        show(FOCUSING);
    }

    public void focusSuccess() {
        show(SUCCESS);
    }

    public void focusFail() {
        show(FAIL);
    }

    public void focusCancel() {
        setVisibility(INVISIBLE);
    }

    private void show(int c) {
        color = c;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
