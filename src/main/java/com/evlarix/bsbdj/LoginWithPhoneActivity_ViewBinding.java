/*
 * Binds LoginWithPhoneActivity's three view fields and routes clicks on the getCode, confirm and
 * voiceCode views to the methods with those names. The getCode view is both a field and a click
 * target, so it is looked up once, cast to CountTextView, and kept for clearing later. unbind
 * nulls the fields, detaches all three listeners and throws if it is called a second time.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.CountTextView;

public class LoginWithPhoneActivity_ViewBinding implements Unbinder {
  private LoginWithPhoneActivity target;

  /**
   * These views are kept so unbind can detach their listeners. Of the three, only getCode also has
   * a field on the activity.
   */
  private View getCodeView;
  private View confirmView;
  private View voiceCodeView;

  public LoginWithPhoneActivity_ViewBinding(final LoginWithPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.inputPhone, "field 'inputPhone'", EditText.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCode'", EditText.class);
    // The lookup is required and the later cast is type-checked, so a missing id or a view that is
    // not a CountTextView fails here.
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCode'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", CountTextView.class);
    getCodeView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceCode, "method 'sendVoice'");
    voiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVoice();
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeated unbind throw before it touches the views below.
    this.target = null;

    target.inputPhone = null;
    target.inputCode = null;
    target.getCode = null;

    // Detaching the listeners stops these views from holding anonymous listeners that reference
    // the activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    voiceCodeView.setOnClickListener(null);
    voiceCodeView = null;
  }
}
