// Stand-in for ImageViewTouch (it.sephiroth.android.library.imagezoom), a zoomable ImageView
// library that no registry serves. Written from the app's calls.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its drawable through a base matrix (fitting it to the view as the
 * display type says) times a user matrix (zoom and pan), keeping the image centred or at the edges.
 */
public class ImageViewTouchBase extends ImageView {

    /** How the image is fitted at zoom 1. */
    public enum DisplayType {
        /** Natural size. */
        NONE,
        /** Scaled up or down to fit the view. */
        FIT_TO_SCREEN,
        /** Scaled down to fit when bigger than the view; natural size otherwise. */
        FIT_IF_BIGGER
    }

    protected static final float MAX_ZOOM = 4f;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix userMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            resetMatrix();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The matrix does the fitting; other scale types are ignored.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetMatrix();
        }
    }

    /** Back to zoom 1 with the image fitted and centred. */
    public void resetMatrix() {
        userMatrix.reset();
        Drawable d = getDrawable();
        baseMatrix.reset();
        int vw = getWidth();
        int vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float fit = Math.min(vw / dw, vh / dh);
            float scale;
            switch (displayType) {
                case FIT_TO_SCREEN:
                    scale = fit;
                    break;
                case FIT_IF_BIGGER:
                    scale = Math.min(fit, 1f);
                    break;
                default:
                    scale = 1f;
                    break;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    /** Current zoom over the fitted size. */
    public float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1f, Math.min(scale, MAX_ZOOM));
        float factor = scale / getScale();
        userMatrix.postScale(factor, factor, centerX, centerY);
        keepInBounds();
        applyMatrix();
    }

    protected void panBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
    }

    /** Image bounds on screen. */
    protected RectF imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF();
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix().mapRect(rect);
        return rect;
    }

    private Matrix displayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        return displayMatrix;
    }

    /** Centres the image on an axis where it is smaller than the view, else keeps edges at the view's. */
    private void keepInBounds() {
        RectF r = imageRect();
        float dx = 0;
        float dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        if (r.width() <= vw) {
            dx = (vw - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        userMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        setImageMatrix(displayMatrix());
    }
}
