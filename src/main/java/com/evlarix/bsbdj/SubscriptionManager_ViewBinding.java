/*
 * Connects SubscriptionManager's three annotated view fields to views found under a given root and
 * clears them again on unbind; each lookup fails, naming the field, if the view is missing or of
 * another type.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SubscriptionManager_ViewBinding implements Unbinder {

    private SubscriptionManager target;

    public SubscriptionManager_ViewBinding(SubscriptionManager target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.listMoudle = Utils.findRequiredViewAsType(source, R.id.list_moudle, "field 'listMoudle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SubscriptionManager target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvAction = null;
        target.listMoudle = null;
    }
}
