/*
 * Connects TakeVideoActivity's view fields to the inflated layout and wires three click handlers:
 * delLast to delLast, complete to saveVideoAndFinish, and thumb to gotoPickVideo. The constructor
 * looks up each id under source, casts it to the field's type, and fails with the quoted field
 * description if a view is missing or of the wrong type. The three clickable views are kept so
 * that unbind can remove their listeners once it has cleared every field.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.bsbdj.view.FocusIndicator;
import com.evlarix.bsbdj.view.SectionProgressBar;
import com.evlarix.bsbdj.view.SquareGLSurfaceView;

public class TakeVideoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private TakeVideoActivity target;
    private View delLastView;
    private View completeView;
    private View thumbView;

    public TakeVideoActivity_ViewBinding(TakeVideoActivity target, View source) {
        this.target = target;

        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SquareGLSurfaceView.class);
        target.focusIndicator = Utils.findRequiredViewAsType(source, R.id.focus_indicator, "field 'focusIndicator'", FocusIndicator.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.beauty = Utils.findRequiredViewAsType(source, R.id.beauty, "field 'beauty'", ImageView.class);
        target.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", ImageView.class);
        // The description names both the field and the method, so an error for a missing view
        // identifies both.
        View view = Utils.findRequiredView(source, R.id.delLast, "field 'delLast' and method 'delLast'");
        target.delLast = Utils.castView(view, R.id.delLast, "field 'delLast'", ImageView.class);
        delLastView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delLast();
            }
        });

        view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'saveVideoAndFinish'");
        target.complete = Utils.castView(view, R.id.complete, "field 'complete'", ImageView.class);
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveVideoAndFinish();
            }
        });

        target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", ImageView.class);
        target.changeCamera = Utils.findRequiredViewAsType(source, R.id.changeCamera, "field 'changeCamera'", ImageView.class);
        target.bottomConfigLayout = Utils.findRequiredViewAsType(source, R.id.bottom_config_layout, "field 'bottomConfigLayout'", RelativeLayout.class);
        target.recordProgressbar = Utils.findRequiredViewAsType(source, R.id.record_progressbar, "field 'recordProgressbar'", SectionProgressBar.class);
        // The thumbnail's click is routed to gotoPickVideo, the method the activity annotates with
        // @OnClick but no id.
        view = Utils.findRequiredView(source, R.id.thumb, "field 'thumb' and method 'gotoPickVideo'");
        target.thumb = Utils.castView(view, R.id.thumb, "field 'thumb'", CircleImageView.class);
        thumbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoPickVideo();
            }
        });
    }

    @Override
    public void unbind() {
        TakeVideoActivity target = this.target;
        // Calling unbind a second time throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.preview = null;
        target.focusIndicator = null;
        target.close = null;
        target.beauty = null;
        target.flash = null;
        target.delLast = null;
        target.complete = null;
        target.record = null;
        target.changeCamera = null;
        target.bottomConfigLayout = null;
        target.recordProgressbar = null;
        target.thumb = null;

        // The listeners are removed because they capture target, so a view that outlives the
        // activity would otherwise keep it reachable.
        delLastView.setOnClickListener(null);
        delLastView = null;
        completeView.setOnClickListener(null);
        completeView = null;
        thumbView.setOnClickListener(null);
        thumbView = null;
    }
}
