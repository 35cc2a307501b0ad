package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.evlarix.bsbdj.R;

/**
 * Fills OrderScoreFragment's fields from the given view by id. The quoted names label which field
 * each lookup fills.
 */
public class OrderScoreFragment_ViewBinding implements Unbinder {
  private OrderScoreFragment target;

  public OrderScoreFragment_ViewBinding(OrderScoreFragment target, View source) {
    this.target = target;

    target.labelOne = b_2.a(source, R.id.labelOne, "field 'labelOne'", TextView.class);
    target.cbOne = b_2.a(source, R.id.cbOne, "field 'cbOne'", ImageView.class);
    target.line = b_2.a(source, R.id.line, "field 'line'");
    target.labelTwo = b_2.a(source, R.id.labelTwo, "field 'labelTwo'", TextView.class);
    target.discountValue = b_2.a(source, R.id.discountValue, "field 'discountValue'", TextView.class);
    target.cbTwo = b_2.a(source, R.id.cbTwo, "field 'cbTwo'", ImageView.class);
    target.ruleTv = b_2.a(source, R.id.ruleTv, "field 'ruleTv'", TextView.class);
    target.dikouTv = b_2.a(source, R.id.dikouTv, "field 'dikouTv'", TextView.class);
    target.bottomContainer = b_2.a(source, R.id.bottomContainer, "field 'bottomContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderScoreFragment target = this.target;
    // Can run only once, and a second call throws. Nulling the fields stops the fragment holding
    // on to its views.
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
