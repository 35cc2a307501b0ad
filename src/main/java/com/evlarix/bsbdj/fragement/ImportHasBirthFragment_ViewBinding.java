/*
 * Connects ImportHasBirthFragment to its inflated layout: the constructor finds each required view
 * by id, casts it into the matching fragment field, and attaches click listeners that call the
 * fragment's handler methods. unbind reverses this by clearing the fields and detaching the
 * listeners. The views that have listeners are kept in their own fields so unbind can reach them
 * after the fragment's fields are cleared.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.view.LetterListView;

public class ImportHasBirthFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null here to detect a second call.
     */
    private ImportHasBirthFragment target;

    private View viewBatchAdd;
    private View viewAuthButton;
    private View viewManuaddButton;
    private View viewInviteButton;
    private View viewSelectAllLayout;

    /**
     * Each lookup throws with the quoted field or method name if the id is missing or has the
     * wrong type, so a layout lacking any bound view fails here instead of later at use.
     */
    public ImportHasBirthFragment_ViewBinding(final ImportHasBirthFragment target, View source) {
        this.target = target;

        View view;
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        // Views that have both a field and a handler are found once, cast into the field, and kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.batchAdd, "field 'batchAdd' and method 'batchAdd'");
        target.batchAdd = Utils.castView(view, R.id.batchAdd, "field 'batchAdd'", Button.class);
        viewBatchAdd = view;
        // DebouncingOnClickListener turns rapid repeat taps into a single handler call, so a
        // double tap does not send a batch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.batchAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.inviteButton, "field 'inviteButton' and method 'invite'");
        target.inviteButton = Utils.castView(view, R.id.inviteButton, "field 'inviteButton'", Button.class);
        viewInviteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.invite();
            }
        });
        view = Utils.findRequiredView(source, R.id.manuaddButton, "field 'manuaddButton' and method 'manuAdd'");
        target.manuaddButton = Utils.castView(view, R.id.manuaddButton, "field 'manuaddButton'", Button.class);
        viewManuaddButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manuAdd();
            }
        });
        target.noBirthLayout = Utils.findRequiredViewAsType(source, R.id.noBirthLayout, "field 'noBirthLayout'", LinearLayout.class);
        // The field is bound to the id a, matching the @BindView on contentLayout.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.a, "field 'a'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.authButton, "field 'authButton' and method 'auth'");
        target.authButton = Utils.castView(view, R.id.authButton, "field 'authButton'", Button.class);
        viewAuthButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.auth();
            }
        });
        target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", LinearLayout.class);
        target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", ImageView.class);
        target.letter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", LetterListView.class);
        target.hintIndex = Utils.findRequiredViewAsType(source, R.id.hintIndex, "field 'hintIndex'", TextView.class);
        target.birthLayout = Utils.findRequiredViewAsType(source, R.id.birthLayout, "field 'birthLayout'", LinearLayout.class);
        // This container has only a click handler, so no fragment field is assigned.
        view = Utils.findRequiredView(source, R.id.selectAllLayout, "method 'setSelectAll'");
        viewSelectAllLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSelectAll();
            }
        });
    }

    @Override
    public void unbind() {
        ImportHasBirthFragment target = this.target;
        // A second unbind throws instead of failing silently on the already-null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.batchAdd = null;
        target.inviteButton = null;
        target.manuaddButton = null;
        target.noBirthLayout = null;
        target.contentLayout = null;
        target.authButton = null;
        target.noPermissionLayout = null;
        target.selectAll = null;
        target.letter = null;
        target.hintIndex = null;
        target.birthLayout = null;

        // Detaching the listeners drops their references to the fragment before the saved views
        // are released.
        viewBatchAdd.setOnClickListener(null);
        viewBatchAdd = null;
        viewInviteButton.setOnClickListener(null);
        viewInviteButton = null;
        viewManuaddButton.setOnClickListener(null);
        viewManuaddButton = null;
        viewAuthButton.setOnClickListener(null);
        viewAuthButton = null;
        viewSelectAllLayout.setOnClickListener(null);
        viewSelectAllLayout = null;
    }
}
