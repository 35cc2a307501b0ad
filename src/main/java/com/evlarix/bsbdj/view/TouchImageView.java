package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image of the gallery pager. It tells the pager whether a swipe may turn the page: always
 * while the image is not zoomed, and at a zoomed image's left or right edge in that direction.
 */
public class TouchImageView extends AppCompatImageView {
    public boolean atLeftEdge = true;
    public boolean atRightEdge = true;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, zoom);
        atLeftEdge = atRightEdge = this.zoom == 1f;
    }

    public boolean allowsPagerScroll() {
        return zoom == 1f;
    }
}
