/*
 * Fills ComplainStateFragment's three view fields from an inflated view and clears them again. The
 * constructor looks up each id and requires the view to be present and of the given type. unbind
 * nulls the fields and the target reference.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class ComplainStateFragment_ViewBinding implements Unbinder {
    private ComplainStateFragment target;

    public ComplainStateFragment_ViewBinding(ComplainStateFragment target, View source) {
        this.target = target;
        // The text passed in names the field, for use in the error raised when the view is missing
        // or of another type.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", IRecyclerView.class);
        target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'",
                RelativeLayout.class);
        target.btnRefresh =
                Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        ComplainStateFragment target = this.target;
        // The target is nulled below, so any second unbind call ends here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.list = null;
        target.rlNothing = null;
        target.btnRefresh = null;
    }
}
