/*
 * Binds the four views that MuQuestionAnswerFragment uses for its list and its fallback states to
 * the fragment's fields, and clears them again. The constructor finds each id in the given root
 * view and checks its type. unbind drops the target and nulls those fields.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class MuQuestionAnswerFragment_ViewBinding implements Unbinder {
    private MuQuestionAnswerFragment target;

    public MuQuestionAnswerFragment_ViewBinding(MuQuestionAnswerFragment muQuestionAnswerFragment, View view) {
        this.target = muQuestionAnswerFragment;
        // A missing id, or a view of another type, makes the lookup throw with the field named in
        // the message.
        muQuestionAnswerFragment.irvCommon = Utils.findRequiredViewAsType(view, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        muQuestionAnswerFragment.noInternetLayout = Utils.findRequiredViewAsType(view, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        muQuestionAnswerFragment.rlNothing = Utils.findRequiredViewAsType(view, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        muQuestionAnswerFragment.btnNothingImgRefresh = Utils.findRequiredViewAsType(view, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        MuQuestionAnswerFragment muQuestionAnswerFragment = this.target;
        // Throwing on a null target makes a second unbind fail loudly instead of passing silently.
        if (muQuestionAnswerFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        muQuestionAnswerFragment.irvCommon = null;
        muQuestionAnswerFragment.noInternetLayout = null;
        muQuestionAnswerFragment.rlNothing = null;
        muQuestionAnswerFragment.btnNothingImgRefresh = null;
    }
}
