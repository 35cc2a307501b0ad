/*
 * Connects each bound view of the layout to the matching field of an OrderScoreFragment. The
 * constructor, invoked through ButterKnife.bind, looks up every id in source and assigns the view;
 * unbind releases them. The lookups throw IllegalStateException, naming the field in the message,
 * when a view is missing or of the wrong type, so the layout must contain all nine ids.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

public class OrderScoreFragment_ViewBinding implements Unbinder {
  private OrderScoreFragment target;

  public OrderScoreFragment_ViewBinding(OrderScoreFragment target, View source) {
    this.target = target;

    target.labelOne = Utils.findRequiredViewAsType(source, R.id.labelOne, "field 'labelOne'", TextView.class);
    target.cbOne = Utils.findRequiredViewAsType(source, R.id.cbOne, "field 'cbOne'", ImageView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.labelTwo = Utils.findRequiredViewAsType(source, R.id.labelTwo, "field 'labelTwo'", TextView.class);
    target.discountValue = Utils.findRequiredViewAsType(source, R.id.discountValue, "field 'discountValue'", TextView.class);
    target.cbTwo = Utils.findRequiredViewAsType(source, R.id.cbTwo, "field 'cbTwo'", ImageView.class);
    target.ruleTv = Utils.findRequiredViewAsType(source, R.id.ruleTv, "field 'ruleTv'", TextView.class);
    target.dikouTv = Utils.findRequiredViewAsType(source, R.id.dikouTv, "field 'dikouTv'", TextView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottomContainer, "field 'bottomContainer'", LinearLayout.class);
  }

  /**
   * Clears target first so that a second call throws instead of silently succeeding, then nulls
   * every view field so the fragment no longer holds the views.
   */
  @Override
  public void unbind() {
    OrderScoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelOne = null;
    target.cbOne = null;
    target.line = null;
    target.labelTwo = null;
    target.discountValue = null;
    target.cbTwo = null;
    target.ruleTv = null;
    target.dikouTv = null;
    target.bottomContainer = null;
  }
}
