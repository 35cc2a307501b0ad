/*
 * Connects UserQuestionActivity's view fields to the views under a given root and clears them
 * again. The constructor looks up each id with Utils.findRequiredViewAsType, which fails when a
 * view is missing or has the wrong class, and assigns the result to the matching field. unbind
 * sets every one of those fields to null and drops its own target reference, so a second call
 * throws IllegalStateException.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private UserQuestionActivity target;

  public UserQuestionActivity_ViewBinding(UserQuestionActivity target, View source) {
    this.target = target;

    // The quoted field description is only used to name the field in the error raised when the
    // view is missing or has the wrong type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'tvMyQuestion'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.ivBackMaster = Utils.findRequiredViewAsType(source, R.id.iv_back_master, "field 'ivBackMaster'", ImageView.class);
    target.tvTomeQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_tome_question_master, "field 'tvTomeQuestionMaster'", TextView.class);
    target.tabTomePostLine = Utils.findRequiredViewAsType(source, R.id.tabTomePostLine, "field 'tabTomePostLine'", ImageView.class);
    target.tvMyQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_my_question_master, "field 'tvMyQuestionMaster'", TextView.class);
    target.tabMyPostLine = Utils.findRequiredViewAsType(source, R.id.tabMyPostLine, "field 'tabMyPostLine'", ImageView.class);
    target.rlTitleLayoutMaster = Utils.findRequiredViewAsType(source, R.id.rl_titleLayout_master, "field 'rlTitleLayoutMaster'", RelativeLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    target.llPop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'llPop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserQuestionActivity target = this.target;
    // Stops a second unbind, which would otherwise do nothing and hide a lifecycle mistake.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity once unbind returns.
    this.target = null;

    target.ivBack = null;
    target.tvMyQuestion = null;
    target.titleLayout = null;
    target.ivBackMaster = null;
    target.tvTomeQuestionMaster = null;
    target.tabTomePostLine = null;
    target.tvMyQuestionMaster = null;
    target.tabMyPostLine = null;
    target.rlTitleLayoutMaster = null;
    target.llContent = null;
    target.tvFilter = null;
    target.ivFilter = null;
    target.llPop = null;
  }
}
