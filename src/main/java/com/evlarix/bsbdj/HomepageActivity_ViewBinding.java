package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.aspsine.irecyclerview.IRecyclerView;

/**
 * Binds HomepageActivity's views and click handlers from the given root view. unbind() releases
 * them again.
 */
public class HomepageActivity_ViewBinding implements Unbinder {
  private HomepageActivity target;

  private View viewIvBack;

  private View viewEditInfoBtn;

  public HomepageActivity_ViewBinding(final HomepageActivity target, View source) {
    this.target = target;

    target.recyclerView = b_2.a(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.actionImg = b_2.a(source, R.id.iv_action, "field 'actionImg'", ImageView.class);
    // The view is kept in a field so unbind() can remove its click listener later.
    View view = b_2.a(source, R.id.iv_back, "field 'ivBack' and method 'doFinish'");
    target.ivBack = b_2.b(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.doFinish();
      }
    });
    view = b_2.a(source, R.id.editInfoBtn, "field 'editInfoBtn' and method 'gotoEdit'");
    target.editInfoBtn = b_2.b(view, R.id.editInfoBtn, "field 'editInfoBtn'", TextView.class);
    viewEditInfoBtn = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.gotoEdit();
      }
    });
    target.titleLayout = b_2.a(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.actionLayout = b_2.a(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.tvLeft = b_2.a(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = b_2.a(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleBG = b_2.a(source, R.id.iv_titleBG, "field 'ivTitleBG'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomepageActivity target = this.target;
    // Calling unbind() a second time throws, because target is cleared on the first call.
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

    // Clearing the listeners stops the views from keeping the activity reachable through the
    // anonymous handlers.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewEditInfoBtn.setOnClickListener(null);
    viewEditInfoBtn = null;
  }
}
