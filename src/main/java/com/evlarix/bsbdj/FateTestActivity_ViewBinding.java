/*
 * Connects four views of the tool menu to the activity's handlers. Each view is found by id in the
 * root, kept in a field, and given a click listener that calls the matching method. unbind removes
 * those listeners and drops the references, and it may be called once.
 */
package com.evlarix.bsbdj;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FateTestActivity_ViewBinding implements Unbinder {
  private FateTestActivity target;

  private View baziView;

  private View xingzuoView;

  private View shengxiaoView;

  private View chaxunView;

  public FateTestActivity_ViewBinding(final FateTestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the message names the method.
    view = Utils.findRequiredView(source, R.id.bazi, "method 'bazi'");
    baziView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap does not start the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bazi();
      }
    });
    view = Utils.findRequiredView(source, R.id.xingzuo, "method 'xingzuo'");
    xingzuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.xingzuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.shengxiao, "method 'shengxiao'");
    shengxiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shengxiao();
      }
    });
    view = Utils.findRequiredView(source, R.id.chaxun, "method 'chaxun'");
    chaxunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chaxun();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed so the views stop holding the activity through the anonymous classes.
    baziView.setOnClickListener(null);
    baziView = null;
    xingzuoView.setOnClickListener(null);
    xingzuoView = null;
    shengxiaoView.setOnClickListener(null);
    shengxiaoView = null;
    chaxunView.setOnClickListener(null);
    chaxunView = null;
  }
}
