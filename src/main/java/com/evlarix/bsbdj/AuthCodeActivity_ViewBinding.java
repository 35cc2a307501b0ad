/*
 * Links AuthCodeActivity's annotated fields and click handlers to views under a given root view,
 * and undoes the link in unbind. The constructor looks up each required view, casts it to its
 * field type and assigns it. The countDownView and imgCode views also get debounced click
 * listeners that call requestCode and requestImgCode. They are remembered so that unbind can clear
 * those listeners.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.CountDownViewForCode;
import com.evlarix.bsbdj.view.InputCodeView;

public class AuthCodeActivity_ViewBinding implements Unbinder {
    private AuthCodeActivity target;

    /**
     * Kept only so unbind can detach the listener set in the constructor.
     */
    private View countDownViewClickTarget;

    private View imgCodeClickTarget;

    public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View source) {
        this.target = target;

        View view;
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTv'", TextView.class);
        // The description string names the field and method in the error raised when the id is
        // absent from the layout.
        view = Utils.findRequiredView(source, R.id.countDownView, "field 'getCodeView' and method 'requestCode'");
        target.getCodeView = Utils.castView(view, R.id.countDownView, "field 'getCodeView'", CountDownViewForCode.class);
        countDownViewClickTarget = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled in the same frame, so a double tap makes one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgCode, "field 'codeImg' and method 'requestImgCode'");
        target.codeImg = Utils.castView(view, R.id.imgCode, "field 'codeImg'", ImageView.class);
        imgCodeClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestImgCode();
            }
        });
        target.inputCodeView = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCodeView'", InputCodeView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
        target.inputImgCode = Utils.findRequiredViewAsType(source, R.id.inputImgCode, "field 'inputImgCode'", InputCodeView.class);
        target.tvVoiceCode = Utils.findRequiredViewAsType(source, R.id.tvVoiceCode, "field 'tvVoiceCode'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AuthCodeActivity target = this.target;
        // A second unbind throws. The target is cleared first, so that check fires on every repeat
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneTv = null;
        target.getCodeView = null;
        target.codeImg = null;
        target.inputCodeView = null;
        target.tvAction = null;
        target.inputImgCode = null;
        target.tvVoiceCode = null;
        target.ivBack = null;
        target.codeLayout = null;

        // Removing the listeners stops the views from keeping the activity reachable through their
        // click handlers.
        countDownViewClickTarget.setOnClickListener(null);
        countDownViewClickTarget = null;
        imgCodeClickTarget.setOnClickListener(null);
        imgCodeClickTarget = null;
    }
}
