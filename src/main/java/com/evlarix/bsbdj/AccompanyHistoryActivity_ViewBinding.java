/*
 * Binds the title, tab bar, back button and pager of AccompanyHistoryActivity from a root view,
 * then releases them. The constructor resolves each required view by id and checks its type
 * through Utils.findRequiredViewAsType. unbind takes the target, nulls it and each bound field. A
 * second unbind throws IllegalStateException because the target is already cleared.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AccompanyHistoryActivity_ViewBinding implements Unbinder {
  private AccompanyHistoryActivity target;

  public AccompanyHistoryActivity_ViewBinding(AccompanyHistoryActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tabOption = Utils.findRequiredViewAsType(source, R.id.tab_option, "field 'tabOption'", TabLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, 2131298230, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AccompanyHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tabOption = null;
    target.ivBack = null;
    target.pager = null;
  }
}
