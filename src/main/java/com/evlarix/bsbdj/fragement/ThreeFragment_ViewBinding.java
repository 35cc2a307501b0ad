/*
 * Binds ThreeFragment's ButterKnife fields and click handlers to the inflated layout, and undoes
 * that binding. The constructor looks up each required view by id and stores it on the target. A
 * missing view or one of the wrong type fails with the quoted field or method name in the message.
 * Each clickable view gets a DebouncingOnClickListener that calls the matching fragment method.
 * unbind clears the fields and listeners and can run only once.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

public class ThreeFragment_ViewBinding implements Unbinder {
  private ThreeFragment target;

  /**
   * These references let unbind remove each listener; toLog has no field on the fragment, so
   * toLogClickView is its only reference.
   */
  private View actionClickView;
  private View gardenNameClickView;
  private View gardenScoreClickView;
  private View toastClickView;
  private View toLogClickView;

  public ThreeFragment_ViewBinding(final ThreeFragment target, View source) {
    this.target = target;

    View view;
    target.clovers = Utils.findRequiredViewAsType(source, R.id.clovers, "field 'clovers'", ImageView.class);
    target.cloverStr = Utils.findRequiredViewAsType(source, R.id.cloverStr, "field 'cloverStr'", TextView.class);
    // A view that is both a field and a click target is fetched once with findRequiredView and
    // then cast, so one lookup serves both roles.
    view = Utils.findRequiredView(source, R.id.action, "field 'actionImg' and method 'doAction'");
    target.actionImg = Utils.castView(view, R.id.action, "field 'actionImg'", ImageView.class);
    actionClickView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // doAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doAction();
      }
    });
    // gardenName and gardenScore both route to gotoHistory.
    view = Utils.findRequiredView(source, R.id.gardenName, "field 'gardenName' and method 'gotoHistory'");
    target.gardenName = Utils.castView(view, R.id.gardenName, "field 'gardenName'", TextView.class);
    gardenNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.gardenScore, "field 'gardenScore' and method 'gotoHistory'");
    target.gardenScore = Utils.castView(view, R.id.gardenScore, "field 'gardenScore'", TextView.class);
    gardenScoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.toast, "field 'toastTv' and method 'hideToast'");
    target.toastTv = Utils.castView(view, R.id.toast, "field 'toastTv'", TextView.class);
    toastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideToast();
      }
    });
    view = Utils.findRequiredView(source, R.id.toLog, "method 'toLog'");
    toLogClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLog();
      }
    });
  }

  @Override
  public void unbind() {
    ThreeFragment target = this.target;
    // Since target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clovers = null;
    target.cloverStr = null;
    target.actionImg = null;
    target.gardenName = null;
    target.gardenScore = null;
    target.toastTv = null;

    // Clearing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners.
    actionClickView.setOnClickListener(null);
    actionClickView = null;
    gardenNameClickView.setOnClickListener(null);
    gardenNameClickView = null;
    gardenScoreClickView.setOnClickListener(null);
    gardenScoreClickView = null;
    toastClickView.setOnClickListener(null);
    toastClickView = null;
    toLogClickView.setOnClickListener(null);
    toLogClickView = null;
  }
}
