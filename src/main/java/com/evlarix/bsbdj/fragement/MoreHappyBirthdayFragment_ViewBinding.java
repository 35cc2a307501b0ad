/*
 * Puts the views of a MoreHappyBirthdayFragment layout into that fragment's fields and clears them
 * again. The constructor looks up each view by id in the given root and casts it to the field's
 * type. unbind nulls the same five fields, so the fragment keeps no reference to a view once its
 * view is gone.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.bsbdj.R;

public class MoreHappyBirthdayFragment_ViewBinding implements Unbinder {
    private MoreHappyBirthdayFragment target;

    public MoreHappyBirthdayFragment_ViewBinding(MoreHappyBirthdayFragment moreHappyBirthdayFragment, View view) {
        this.target = moreHappyBirthdayFragment;
        // Each lookup throws an exception that names the field if the id is absent from the layout
        // or the view has another type.
        moreHappyBirthdayFragment.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        moreHappyBirthdayFragment.leftAvatar = Utils.findRequiredViewAsType(view, R.id.left_avatar, "field 'leftAvatar'", CircleImageView.class);
        moreHappyBirthdayFragment.midAvatar = Utils.findRequiredViewAsType(view, R.id.mid_avatar, "field 'midAvatar'", CircleImageView.class);
        moreHappyBirthdayFragment.rightAvatar = Utils.findRequiredViewAsType(view, R.id.right_avatar, "field 'rightAvatar'", CircleImageView.class);
        moreHappyBirthdayFragment.names = Utils.findRequiredViewAsType(view, R.id.names, "field 'names'", TextView.class);
    }

    @Override
    public void unbind() {
        MoreHappyBirthdayFragment moreHappyBirthdayFragment = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (moreHappyBirthdayFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        moreHappyBirthdayFragment.title = null;
        moreHappyBirthdayFragment.leftAvatar = null;
        moreHappyBirthdayFragment.midAvatar = null;
        moreHappyBirthdayFragment.rightAvatar = null;
        moreHappyBirthdayFragment.names = null;
    }
}
