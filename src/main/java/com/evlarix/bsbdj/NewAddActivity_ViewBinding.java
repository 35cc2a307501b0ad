/*
 * Connects an activity to views found under a layout root: it stores six clickable views and two
 * plain views in the activity's fields, and forwards a click on each of the six to a matching
 * navigation method on the activity. The constructor does all of the binding, and unbind must be
 * called once afterwards to drop the field references and click listeners again. The raw views are
 * also kept in private fields here, because unbind needs them to detach the listeners.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewAddActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set back to null by unbind, which is how a second unbind call is
     * detected.
     */
    private NewAddActivity target;

    public NewAddActivity_ViewBinding(final NewAddActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView raises an error when the id is missing from the layout. The
        // description string names the field and method that failed, for that message.
        view = Utils.findRequiredView(source, R.id.recommLayout, "field 'recommLayout' and method 'gotoRecomm'");
        target.recommLayout = Utils.castView(view, R.id.recommLayout, "field 'recommLayout'", LinearLayout.class);
        // Kept so that unbind can remove this listener later.
        recommView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap does not run gotoRecomm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoRecomm();
            }
        });
        view = Utils.findRequiredView(source, R.id.addLayout, "field 'addLayout' and method 'gotoAdd'");
        target.addLayout = Utils.castView(view, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_game_baike, "field 'gameBaike' and method 'gotoBaike'");
        target.gameBaike = Utils.castView(view, R.id.iv_game_baike, "field 'gameBaike'", ImageView.class);
        baikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoBaike();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_game_numerology, "field 'gameNumerology' and method 'gotoNumerology'");
        target.gameNumerology = Utils.castView(view, R.id.iv_game_numerology, "field 'gameNumerology'", ImageView.class);
        numerologyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoNumerology();
            }
        });
        view = Utils.findRequiredView(source, R.id.inviteLayout, "field 'inviteLayout' and method 'gotoInvite'");
        // Cast to ImageView, so the view behind R.id.inviteLayout must be an ImageView or castView
        // fails.
        target.inviteLayout = Utils.castView(view, R.id.inviteLayout, "field 'inviteLayout'", ImageView.class);
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.batchLayout, "field 'batchLayout' and method 'gotoBatch'");
        target.batchLayout = Utils.castView(view, R.id.batchLayout, "field 'batchLayout'", LinearLayout.class);
        batchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoBatch();
            }
        });
        // These two views are only assigned to fields and get no listener, so no raw view is kept
        // for them.
        target.recommsLayout = Utils.findRequiredViewAsType(source, R.id.recommsLayout, "field 'recommsLayout'", LinearLayout.class);
        target.hintforhaixiang = Utils.findRequiredViewAsType(source, R.id.hintforhaixiang, "field 'hintforhaixiang'", ImageView.class);
    }

    @Override
    public void unbind() {
        NewAddActivity target = this.target;
        // Calling unbind twice fails here instead of dereferencing the already-cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding views after unbinding.
        target.recommLayout = null;
        target.addLayout = null;
        target.gameBaike = null;
        target.gameNumerology = null;
        target.inviteLayout = null;
        target.batchLayout = null;
        target.recommsLayout = null;
        target.hintforhaixiang = null;

        // Each anonymous listener captures target, so it is removed before the view reference is
        // dropped. The views cannot be null here because a constructor that returned normally
        // assigned all six.
        recommView.setOnClickListener(null);
        recommView = null;
        addView.setOnClickListener(null);
        addView = null;
        baikeView.setOnClickListener(null);
        baikeView = null;
        numerologyView.setOnClickListener(null);
        numerologyView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
        batchView.setOnClickListener(null);
        batchView = null;
    }

        /**
         * Assigned only in the constructor and read only in unbind.
         */
        private View recommView;
        private View addView;
        private View baikeView;
        private View numerologyView;
        private View inviteView;
        private View batchView;
}
