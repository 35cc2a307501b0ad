/*
 * Looks up fourteen views in a FindBirthdayFragment's inflated layout by resource id and stores
 * each in the matching field of that fragment. The constructor does every lookup at once, and
 * unbind sets the same fields back to null. A binding can be cleared only once.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

public class FindBirthdayFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null afterwards, which is how a second unbind is detected.
   */
  private FindBirthdayFragment target;

  public FindBirthdayFragment_ViewBinding(FindBirthdayFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.listFind = Utils.findRequiredViewAsType(source, R.id.list_find, "field 'listFind'", RecyclerView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    target.btnBaike = Utils.findRequiredViewAsType(source, R.id.btn_baike, "field 'btnBaike'", Button.class);
    target.btnNumerology = Utils.findRequiredViewAsType(source, R.id.btn_numerology, "field 'btnNumerology'", Button.class);
    target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", Button.class);
    target.nopowerLayout = Utils.findRequiredViewAsType(source, R.id.nopowerLayout, "field 'nopowerLayout'", LinearLayout.class);
    target.tvFind = Utils.findRequiredViewAsType(source, R.id.tv_find, "field 'tvFind'", TextView.class);
    target.tvFindText = Utils.findRequiredViewAsType(source, R.id.tv_findText, "field 'tvFindText'", TextView.class);
    target.btnPower = Utils.findRequiredViewAsType(source, R.id.btn_power, "field 'btnPower'", Button.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
    FindBirthdayFragment target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references stops the fragment from holding views of a layout that has been
    // torn down.
    target.tvTip = null;
    target.ivArrow = null;
    target.listFind = null;
    target.addLayout = null;
    target.emptyLayout = null;
    target.btnBaike = null;
    target.btnNumerology = null;
    target.btnInvite = null;
    target.nopowerLayout = null;
    target.tvFind = null;
    target.tvFindText = null;
    target.btnPower = null;
    target.tipLayout = null;
    target.btnAdd = null;
  }
}
