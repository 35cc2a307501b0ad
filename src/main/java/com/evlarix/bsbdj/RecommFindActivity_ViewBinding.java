/*
 * Copies three views from a root view into a RecommFindActivity's fields by id and clears those
 * fields again on unbind; each lookup fails at construction if its view is missing or has the
 * wrong type.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class RecommFindActivity_ViewBinding implements Unbinder {
    private RecommFindActivity target;

    public RecommFindActivity_ViewBinding(RecommFindActivity target, View source) {
        this.target = target;

        target.tabOption = Utils.findRequiredViewAsType(source, R.id.tabOption, "field 'tabOption'", TabLayout.class);
        // The back arrow's id comes from a different package's R class than the other two views,
        // so the layout must use that package's id.
        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        RecommFindActivity target = this.target;
        // Setting target to null right after this check makes a second unbind throw instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabOption = null;
        target.ivBack = null;
        target.pager = null;
    }
}
