/*
 * Connects CollectPostFragment's two fields to views found in the inflated layout. Each lookup
 * throws if its id is missing or the view has the wrong type. unbind sets both fields back to
 * null, and a second call throws.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class CollectPostFragment_ViewBinding implements Unbinder {
    private CollectPostFragment target;

    public CollectPostFragment_ViewBinding(CollectPostFragment target, View source) {
        this.target = target;
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
        target.noFavour = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.no_favour, "field 'noFavour'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CollectPostFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a repeated unbind fails the null
        // check above.
        this.target = null;

        target.recyclerView = null;
        target.noFavour = null;
    }
}
