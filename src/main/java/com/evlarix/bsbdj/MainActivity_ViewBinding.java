/*
 * Connects MainActivity's bound fields and click methods to the views under a source view. The
 * constructor looks up each required view, stores it on the target and attaches a click listener
 * that calls the matching tab method. unbind undoes all of this, and it may be called only once.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so that a null target marks the bindings as already released.
   */
  private MainActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the target's
   * fields have been nulled.
   */
  private View tabAView;

  private View tabBView;

  private View tabCView;

  private View tabDView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is absent from the layout, so
    // a missing or mistyped view fails at bind time instead of later.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.taba, "field 'taba' and method 'tabA'");
    target.taba = Utils.castView(view, R.id.taba, "field 'taba'", TextView.class);
    tabAView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // dispatched, so a quick double tap triggers tabA once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabA();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabb, "field 'tabb' and method 'tabB'");
    target.tabb = Utils.castView(view, R.id.tabb, "field 'tabb'", TextView.class);
    tabBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabB();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabc, "field 'tabc' and method 'tabC'");
    target.tabc = Utils.castView(view, R.id.tabc, "field 'tabc'", TextView.class);
    tabCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabC();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabd, "field 'tabd' and method 'setTabd'");
    target.tabd = Utils.castView(view, R.id.tabd, "field 'tabd'", TextView.class);
    tabDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTabd();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.taba = null;
    target.tabb = null;
    target.tabc = null;
    target.tabd = null;

    // The listeners are detached before the view references are dropped, so the views no longer
    // call back into the released activity.
    tabAView.setOnClickListener(null);
    tabAView = null;
    tabBView.setOnClickListener(null);
    tabBView = null;
    tabCView.setOnClickListener(null);
    tabCView = null;
    tabDView.setOnClickListener(null);
    tabDView = null;
  }
}
