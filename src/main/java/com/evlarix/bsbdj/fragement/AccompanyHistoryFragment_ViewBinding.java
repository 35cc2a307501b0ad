/*
 * Binds the list_history IRecyclerView of an AccompanyHistoryFragment into its listHistory field
 * on construction. unbind sets that field to null and clears target first, so a second call
 * throws.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class AccompanyHistoryFragment_ViewBinding implements Unbinder {
    private AccompanyHistoryFragment target;

    public AccompanyHistoryFragment_ViewBinding(AccompanyHistoryFragment target, View source) {
        this.target = target;

        target.listHistory = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'listHistory'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        AccompanyHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listHistory = null;
    }
}
