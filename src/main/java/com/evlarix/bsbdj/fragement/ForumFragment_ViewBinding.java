/*
 * Binds the tab layout, pager and no-connection layout of a ForumFragment by id, and makes a click
 * on the no-connection layout call retryInternet. unbind clears the three fields and the click
 * listener, and throws if called a second time.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.bsbdj.R;

public class ForumFragment_ViewBinding implements Unbinder {
  private ForumFragment target;

  /**
   * Kept so that unbind can remove the click listener set below.
   */
  private View retryView;

  public ForumFragment_ViewBinding(final ForumFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    // One lookup serves both the field and the click method, and the message names both for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.noInternetLayout, "field 'noInternetLayout' and method 'retryInternet'");
    target.noInternetLayout = Utils.castView(view, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    retryView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryInternet();
      }
    });
  }

  @Override
  public void unbind() {
    ForumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.noInternetLayout = null;

    // Removing the listener drops its reference to the fragment.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
