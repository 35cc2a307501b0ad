/*
 * Binds four views of a ForumInterlocutionFragment layout to the fragment's fields and clears them
 * again. The constructor looks up each id under the given root view and casts the view to the
 * field's type. It throws if a view is absent or of another type. unbind nulls the same four
 * fields and may run only once.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class ForumInterlocutionFragment_ViewBinding implements Unbinder {
    private ForumInterlocutionFragment target;

    public ForumInterlocutionFragment_ViewBinding(ForumInterlocutionFragment target, View source) {
        this.target = target;
        target.listQuestion = Utils.findRequiredViewAsType(source, R.id.list_question, "field 'listQuestion'", IRecyclerView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.floatingImg = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingImg'", ImageView.class);
        target.ivRecuritClose = Utils.findRequiredViewAsType(source, R.id.iv_recurit_close, "field 'ivRecuritClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        ForumInterlocutionFragment target = this.target;
        // A second unbind sees target already null and fails here instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.listQuestion = null;
        target.tvCount = null;
        target.floatingImg = null;
        target.ivRecuritClose = null;
    }
}
