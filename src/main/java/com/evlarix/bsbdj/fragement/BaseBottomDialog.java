/*
 * Base for dialogs shown full-width at the bottom of the screen. Subclasses give the layout
 * through setLayoutId and wire views in initViews, both called from onCreateView. onStart then
 * applies dim, width, height and bottom gravity from overridable getters. showDialog shows the
 * dialog under getDialogTag and reports it to the analytics agent.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.R;

public abstract class BaseBottomDialog extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getDialog() is non-null only when the fragment is shown as a dialog.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
    View view = inflater.inflate(setLayoutId(), container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.dimAmount = getDimAmount();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Any value of 0 or less, including the default -1, means wrap content; a positive value is a
    // height in pixels.
    if (getDialogHeight() > 0) {
      params.height = getDialogHeight();
    } else {
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    params.gravity = Gravity.BOTTOM;
    window.setAttributes(params);
  }


  public void showDialog(FragmentManager manager) {
    String tag = getDialogTag();
    show(manager, tag);
    VdsAgent.showDialogFragment(this,manager, tag);
  }

  @Override
  public void dismiss() {
    // Any exception, such as one thrown when getDialog() returns null, is swallowed.
    try {
      getDialog().dismiss();
    } catch (Exception e) {
    }
  }

  public abstract int setLayoutId();

  public abstract void initViews(View view);

  public int getDialogHeight() {
    return -1;
  }

  public float getDimAmount() {
    return 0.2f;
  }

  public boolean isCancelableOnTouchOutside() {
    return true;
  }

  public String getDialogTag() {
    return "base_bottom_dialog";
  }
}
