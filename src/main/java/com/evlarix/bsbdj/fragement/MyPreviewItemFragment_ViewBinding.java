/*
 * Binds MyPreviewItemFragment's zoomable image view and error text by id, and clears both fields
 * on unbind. A missing or mistyped view makes the constructor throw, and a second unbind throws
 * too.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class MyPreviewItemFragment_ViewBinding implements Unbinder {
    private MyPreviewItemFragment target;

    public MyPreviewItemFragment_ViewBinding(MyPreviewItemFragment myPreviewItemFragment, View view) {
        this.target = myPreviewItemFragment;
        myPreviewItemFragment.imageView = Utils.findRequiredViewAsType(view, R.id.image_view, "field 'imageView'", ImageViewTouch.class);
        myPreviewItemFragment.tvErrorBg = Utils.findRequiredViewAsType(view, R.id.tv_error_bg, "field 'tvErrorBg'", TextView.class);
    }

    @Override
    public void unbind() {
        MyPreviewItemFragment myPreviewItemFragment = this.target;
        if (myPreviewItemFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a later unbind sees null and throws.
        this.target = null;
        myPreviewItemFragment.imageView = null;
        myPreviewItemFragment.tvErrorBg = null;
    }
}
