/*
 * Finds three rows in the change-password layout and forwards a click on each to the matching
 * handler of NewChangePasswordActivity. No activity fields are set, so the binding is only the
 * three listeners. unbind removes those listeners and may run only once.
 */
package com.evlarix.bsbdj;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewChangePasswordActivity_ViewBinding implements Unbinder {
    private NewChangePasswordActivity target;

    public NewChangePasswordActivity_ViewBinding(final NewChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // The description string mentions only the method because no field is bound.
        // findRequiredView uses it in the error it raises when the id is absent.
        view = Utils.findRequiredView(source, R.id.ll_former_change, "method 'changePwdForFormer'");
        formerView = view;
        // The debouncing listener drops a repeated click that arrives before the first is handled,
        // so one tap cannot open two password screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePwdForFormer();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone_change, "method 'changePwdForPhone'");
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePwdForPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_email_change, "method 'changePwdForEmail'");
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePwdForEmail();
            }
        });
    }

    @Override
    public void unbind() {
        NewChangePasswordActivity target = this.target;
        // A second unbind call fails here because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Each listener captures the activity, so detaching it lets the activity be released. The
        // three views are always set once the constructor has returned.
        formerView.setOnClickListener(null);
        formerView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        emailView.setOnClickListener(null);
        emailView = null;
    }

        private View formerView;
        private View phoneView;
        private View emailView;
}
