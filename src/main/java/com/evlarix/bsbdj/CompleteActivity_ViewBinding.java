/*
 * Binds CompleteActivity's views and click handlers. The constructor looks up each required view
 * in the source view and casts it into the matching field. For the code, voice and confirm views
 * it also attaches a debouncing listener that calls getCode, sendVoice or confirm. unbind reverses
 * this by nulling the fields and detaching the listeners, and it can run only once.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.CountTextView;

public class CompleteActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private CompleteActivity target;

  /**
   * The clickable views are kept so that unbind can still detach their listeners after the
   * activity's fields are cleared.
   */
  private View getCodeView;

  private View voiceCodeView;

  private View confirmView;

  public CompleteActivity_ViewBinding(final CompleteActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife uses the description string in the error it raises when the id is missing or the
    // view has the wrong type.
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.inputPhone, "field 'inputPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCode'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", CountTextView.class);
    getCodeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap does not start two countdowns.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.voiceCode, "field 'voiceCode' and method 'sendVoice'");
    target.voiceCode = Utils.castView(view, R.id.voiceCode, "field 'voiceCode'", TextView.class);
    voiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    CompleteActivity target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhone = null;
    target.getCode = null;
    target.inputCode = null;
    target.voiceCode = null;
    target.confirm = null;

    // Listeners are removed through the retained views, because the activity's own fields are
    // already null at this point.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    voiceCodeView.setOnClickListener(null);
    voiceCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
