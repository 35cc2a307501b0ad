/*
 * Wires a RecommendActivity's fields to views found by id in a root view and routes three clicks
 * to its setSelectAll, batchAdd and invite methods. Each required lookup fails at construction if
 * its view is missing or has the wrong type. The clicked views are kept in fields so that unbind,
 * after clearing the activity's fields, can remove their listeners. unbind may run only once.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class RecommendActivity_ViewBinding implements Unbinder {
    private RecommendActivity target;

    /**
     * Kept only so unbind can detach the listeners; inviteAction has no activity field, so
     * inviteView is its only reference here.
     */
    private View selectAllView;
    private View batchAddView;
    private View inviteView;

    public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
        target.gameLayout = Utils.findRequiredViewAsType(source, R.id.gameLayout, "field 'gameLayout'", LinearLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
        target.recommLayout = Utils.findRequiredViewAsType(source, R.id.recommLayout, "field 'recommLayout'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.selectAllLayout, "field 'selectAllLayout' and method 'setSelectAll'");
        target.selectAllLayout = Utils.castView(view, R.id.selectAllLayout, "field 'selectAllLayout'", LinearLayout.class);
        selectAllView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
        // main-thread pass, so a quick double tap runs the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setSelectAll();
            }
        });
        target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.batchAdd, "field 'batchAdd' and method 'batchAdd'");
        target.batchAdd = Utils.castView(view, R.id.batchAdd, "field 'batchAdd'", Button.class);
        batchAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.batchAdd();
            }
        });
        // The invite button is bound only for its click, so it gets no field on the activity.
        view = Utils.findRequiredView(source, R.id.inviteAction, "method 'invite'");
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.invite();
            }
        });
    }

    @Override
    public void unbind() {
        RecommendActivity target = this.target;
        // The null check makes a second unbind throw before it touches any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.gameLayout = null;
        target.viewpager = null;
        target.indicator = null;
        target.recommLayout = null;
        target.selectAllLayout = null;
        target.selectAll = null;
        target.batchAdd = null;

        // Each anonymous listener captures the activity, so removing the listeners drops that
        // reference from the views.
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        batchAddView.setOnClickListener(null);
        batchAddView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
    }
}
