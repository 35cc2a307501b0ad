/*
 * Finds the fragment's three bound views in the inflated layout and assigns them to its fields.
 * unbind later sets those fields back to null.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class LatestPostFragment_ViewBinding implements Unbinder {
  private LatestPostFragment target;

  public LatestPostFragment_ViewBinding(LatestPostFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.gvType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gv_type, "field 'gvType'", GridView.class);
    target.topLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LatestPostFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.gvType = null;
    target.topLayout = null;
  }
}
