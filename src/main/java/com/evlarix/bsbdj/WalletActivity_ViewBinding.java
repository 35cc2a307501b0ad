/*
 * Binds WalletActivity's layout to its fields: each view is looked up by id, checked against the
 * field's type and assigned, and four of them get debounced click listeners that call back,
 * detail, recharge and gotoFailList. unbind undoes this by nulling every field and removing those
 * listeners; a second call throws. The constructor needs a source view that already holds the
 * wallet layout, since every lookup is a required one.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.evlarix.bsbdj.view.MyGridView;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here means the bindings are already cleared.
   */
  private WalletActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the activity's fields
   * are nulled.
   */
  private View viewFailList;

  private View viewBack;

  private View viewDetail;

  private View viewRecharge;

  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // This id is taken from the uikit module's R class, while every other lookup uses the app's
    // own R.
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // ButterKnife's debouncing listener drops a click that comes too quickly after the previous
    // one, so a double tap does not call back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail, "field 'detail' and method 'detail'");
    target.detail = Utils.castView(view, R.id.detail, "field 'detail'", TextView.class);
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.detail();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.llValue = Utils.findRequiredViewAsType(source, R.id.ll_value, "field 'llValue'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'recharge'");
    target.recharge = Utils.castView(view, R.id.recharge, "field 'recharge'", TextView.class);
    viewRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recharge();
      }
    });
    target.withdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", TextView.class);
    target.llRecharge = Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", MyGridView.class);
    target.ivDia = Utils.findRequiredViewAsType(source, R.id.iv_dia, "", ImageView.class);
    target.tvFedback = Utils.findRequiredViewAsType(source, R.id.tv_fedback, "field 'tvFedback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fail_list, "field 'tvFailList' and method 'gotoFailList'");
    target.tvFailList = Utils.castView(view, R.id.tv_fail_list, "field 'tvFailList'", TextView.class);
    viewFailList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoFailList();
      }
    });
    target.llExplain = Utils.findRequiredViewAsType(source, R.id.ll_explain, "field 'llExplain'", LinearLayout.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", MyAutoSwitchPager.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.bannerLayout, "field 'bannerLayout'", LinearLayout.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", RelativeLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    // The divider is only hidden or shown, so it stays a plain View and is not cast.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // Copies and clears the target first, so a repeated unbind hits this check instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvActionTitle = null;
    target.detail = null;
    target.toolbar = null;
    target.tvBalanceTitle = null;
    target.balance = null;
    target.llValue = null;
    target.recharge = null;
    target.withdraw = null;
    target.llRecharge = null;
    target.gv = null;
    target.ivDia = null;
    target.tvFedback = null;
    target.tvFailList = null;
    target.llExplain = null;
    target.tvQuestion = null;
    target.mBanner = null;
    target.bannerLayout = null;
    target.itemView = null;
    target.indicator = null;
    target.divider = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
    viewFailList.setOnClickListener(null);
    viewFailList = null;
  }
}
