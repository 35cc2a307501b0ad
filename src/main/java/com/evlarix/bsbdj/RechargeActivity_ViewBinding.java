/*
 * Connects RechargeActivity's view fields to the views in its layout and wires the next button to
 * next(), then clears them again on unbind. The constructor looks each view up by id in source,
 * and the find and cast helpers throw if a view is missing or has the wrong type, naming the field
 * in the message. unbind may run only once: it nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.MyListView;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View clickTargetView;

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
    target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    clickTargetView = view;
    // DebouncingOnClickListener drops further taps until the current click has been handled, so a
    // rapid double tap calls next() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next();
      }
    });
    target.llPackage = Utils.findRequiredViewAsType(source, R.id.ll_package, "field 'llPackage'", LinearLayout.class);
    target.ivPayClose = Utils.findRequiredViewAsType(source, R.id.iv_pay_close, "field 'ivPayClose'", ImageView.class);
    target.tvPayTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_title, "field 'tvPayTitle'", TextView.class);
    target.gvPrice = Utils.findRequiredViewAsType(source, R.id.gv_price, "field 'gvPrice'", GridView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
    target.lvPay = Utils.findRequiredViewAsType(source, R.id.lv_pay, "field 'lvPay'", MyListView.class);
    target.tvPayHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_hint, "field 'tvPayHint'", TextView.class);
    target.rlPaying = Utils.findRequiredViewAsType(source, R.id.rl_paying, "field 'rlPaying'", LinearLayout.class);
    // ivBack's id comes from the uikit library's R class, unlike the other ids here.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.oppoPay = Utils.findRequiredViewAsType(source, R.id.oppoPay, "field 'oppoPay'", Button.class);
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // target is cleared before the fields, so a second unbind stops here instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.tvRemind = null;
    target.listPay = null;
    target.next = null;
    target.llPackage = null;
    target.ivPayClose = null;
    target.tvPayTitle = null;
    target.gvPrice = null;
    target.tvPayWay = null;
    target.lvPay = null;
    target.tvPayHint = null;
    target.rlPaying = null;
    target.ivBack = null;
    target.titleLayout = null;
    target.titleTv = null;
    target.oppoPay = null;

    // Removes the listener so the button no longer holds the captured activity reference.
    clickTargetView.setOnClickListener(null);
    clickTargetView = null;
  }
}
