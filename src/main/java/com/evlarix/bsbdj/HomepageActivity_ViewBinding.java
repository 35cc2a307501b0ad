/*
 * Binds HomepageActivity's fields to views found in a source view and attaches debounced click
 * listeners that call doFinish and gotoEdit. unbind reverses this by nulling each field and
 * detaching both listeners, and it may run only once.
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

import com.aspsine.irecyclerview.IRecyclerView;

public class HomepageActivity_ViewBinding implements Unbinder {
  private HomepageActivity target;

  /**
   * Held so unbind can detach the back button's listener.
   */
  private View viewIvBack;

  private View viewEditInfoBtn;

  /**
   * Each findRequired call throws IllegalStateException, naming the field in its message, when the
   * id is missing from source or the view has the wrong type.
   */
  public HomepageActivity_ViewBinding(final HomepageActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.actionImg = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'actionImg'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'doFinish'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so doFinish runs once per burst of
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.editInfoBtn, "field 'editInfoBtn' and method 'gotoEdit'");
    target.editInfoBtn = Utils.castView(view, R.id.editInfoBtn, "field 'editInfoBtn'", TextView.class);
    viewEditInfoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.gotoEdit();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleBG = Utils.findRequiredViewAsType(source, R.id.iv_titleBG, "field 'ivTitleBG'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomepageActivity target = this.target;
    // target is nulled before the cleanup, so a second unbind throws instead of repeating it.
    if (target == null)  throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.actionImg = null;
    target.ivBack = null;
    target.editInfoBtn = null;
    target.titleLayout = null;
    target.actionLayout = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.ivTitleBG = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewEditInfoBtn.setOnClickListener(null);
    viewEditInfoBtn = null;
  }
}
