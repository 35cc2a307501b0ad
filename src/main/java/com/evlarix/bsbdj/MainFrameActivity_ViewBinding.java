package com.evlarix.bsbdj;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of MainFrameActivity and routes taps to its click methods; unbind() releases them again.
 */
public class MainFrameActivity_ViewBinding implements Unbinder {
  private MainFrameActivity target;

  private View clickHomeView;

  private View clickBirthView;

  private View clickActivityView;

  private View clickDivineView;

  private View clickGiftView;

  private View clickCenterView;

  public MainFrameActivity_ViewBinding(final MainFrameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_home_layout, "field 'bottomHomeLayout' and method 'clickHome'");
    target.bottomHomeLayout = Utils.castView(view, R.id.bottom_home_layout, "field 'bottomHomeLayout'", RelativeLayout.class);
    clickHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_birth_layout, "field 'bottomBirthLayout' and method 'clickBirth'");
    target.bottomBirthLayout = Utils.castView(view, R.id.bottom_birth_layout, "field 'bottomBirthLayout'", RelativeLayout.class);
    clickBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_activity_layout, "field 'bottomActivityLayout' and method 'clickActivity'");
    target.bottomActivityLayout = Utils.castView(view, R.id.bottom_activity_layout, "field 'bottomActivityLayout'", RelativeLayout.class);
    clickActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_divine_layout, "field 'bottomDivineLayout' and method 'clickDivine'");
    target.bottomDivineLayout = Utils.castView(view, R.id.bottom_divine_layout, "field 'bottomDivineLayout'", RelativeLayout.class);
    clickDivineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDivine();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_gift_layout, "field 'bottomGiftLayout' and method 'clickGift'");
    target.bottomGiftLayout = Utils.castView(view, R.id.bottom_gift_layout, "field 'bottomGiftLayout'", RelativeLayout.class);
    clickGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_center_layout, "field 'bottomCenterLayout' and method 'clickCenter'");
    target.bottomCenterLayout = Utils.castView(view, R.id.bottom_center_layout, "field 'bottomCenterLayout'", RelativeLayout.class);
    clickCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCenter();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.bottomHomeIcon = Utils.findRequiredViewAsType(source, R.id.bottom_home_icon, "field 'bottomHomeIcon'", ImageView.class);
    target.bottomBirthIcon = Utils.findRequiredViewAsType(source, R.id.bottom_birth_icon, "field 'bottomBirthIcon'", ImageView.class);
    target.bottomDivineIcon = Utils.findRequiredViewAsType(source, R.id.bottom_divine_icon, "field 'bottomDivineIcon'", ImageView.class);
    target.bottomGiftIcon = Utils.findRequiredViewAsType(source, R.id.bottom_gift_icon, "field 'bottomGiftIcon'", ImageView.class);
    target.bottomActivityIcon = Utils.findRequiredViewAsType(source, R.id.bottom_activity_icon, "field 'bottomActivityIcon'", ImageView.class);
    target.bottomBirthDot = Utils.findRequiredViewAsType(source, R.id.bottom_birth_dot, "field 'bottomBirthDot'", ImageView.class);
    target.bottomGiftDot = Utils.findRequiredViewAsType(source, R.id.bottom_gift_dot, "field 'bottomGiftDot'", ImageView.class);
    target.bottomCenterDot = Utils.findRequiredViewAsType(source, R.id.bottom_center_dot, "field 'bottomCenterDot'", ImageView.class);
    target.bottomCenterIcon = Utils.findRequiredViewAsType(source, R.id.bottom_center_icon, "field 'bottomCenterIcon'", ImageView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainFrameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayout = null;
    target.bottomHomeLayout = null;
    target.bottomBirthLayout = null;
    target.bottomDivineLayout = null;
    target.bottomGiftLayout = null;
    target.bottomActivityLayout = null;
    target.bottomCenterLayout = null;
    target.bottomHomeIcon = null;
    target.bottomBirthIcon = null;
    target.bottomDivineIcon = null;
    target.bottomGiftIcon = null;
    target.bottomActivityIcon = null;
    target.bottomBirthDot = null;
    target.bottomGiftDot = null;
    target.bottomCenterDot = null;
    target.bottomCenterIcon = null;
    target.containerLayout = null;

    clickHomeView.setOnClickListener(null);
    clickHomeView = null;
    clickBirthView.setOnClickListener(null);
    clickBirthView = null;
    clickActivityView.setOnClickListener(null);
    clickActivityView = null;
    clickDivineView.setOnClickListener(null);
    clickDivineView = null;
    clickGiftView.setOnClickListener(null);
    clickGiftView = null;
    clickCenterView.setOnClickListener(null);
    clickCenterView = null;
  }
}
