/*
 * Binds MuQuestionFragment's list, its two fallback layouts and its refresh button to the
 * fragment's fields by id, and nulls them on unbind. The constructor checks each view's type as it
 * looks it up.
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

public class MuQuestionFragment_ViewBinding implements Unbinder {
    private MuQuestionFragment target;

    public MuQuestionFragment_ViewBinding(MuQuestionFragment muQuestionFragment, View view) {
        this.target = muQuestionFragment;
        // The lookup throws, naming the field, when the id is missing from the layout or the view
        // has a different type.
        muQuestionFragment.irvCommon = Utils.findRequiredViewAsType(view, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        muQuestionFragment.noInternetLayout = Utils.findRequiredViewAsType(view, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        muQuestionFragment.rlNothing = Utils.findRequiredViewAsType(view, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        muQuestionFragment.btnNothingImgRefresh = Utils.findRequiredViewAsType(view, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        MuQuestionFragment muQuestionFragment = this.target;
        // target is nulled on the first unbind, so calling unbind again throws.
        if (muQuestionFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        muQuestionFragment.irvCommon = null;
        muQuestionFragment.noInternetLayout = null;
        muQuestionFragment.rlNothing = null;
        muQuestionFragment.btnNothingImgRefresh = null;
    }
}
