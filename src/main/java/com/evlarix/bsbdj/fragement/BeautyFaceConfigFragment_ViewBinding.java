/*
 * ButterKnife binding for BeautyFaceConfigFragment: the constructor looks up each bound view in
 * the inflated layout by ID and assigns the fragment's fields; findRequiredView and
 * findRequiredViewAsType throw if a view is missing or has the wrong type. unbind nulls every
 * field and may run only once.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

public class BeautyFaceConfigFragment_ViewBinding implements Unbinder {
  private BeautyFaceConfigFragment target;

  public BeautyFaceConfigFragment_ViewBinding(BeautyFaceConfigFragment target, View source) {
    this.target = target;

    // save is bound as a plain View, so any view type with this ID works.
    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
    target.seekMeibai = Utils.findRequiredViewAsType(source, R.id.seek_meibai, "field 'seekMeibai'", SeekBar.class);
    target.meibaiTv = Utils.findRequiredViewAsType(source, R.id.meibai_value, "field 'meibaiTv'", TextView.class);
    target.seekMopi = Utils.findRequiredViewAsType(source, R.id.seek_mopi, "field 'seekMopi'", SeekBar.class);
    target.mopiTv = Utils.findRequiredViewAsType(source, R.id.mopi_value, "field 'mopiTv'", TextView.class);
    target.seekBaohe = Utils.findRequiredViewAsType(source, R.id.seek_baohe, "field 'seekBaohe'", SeekBar.class);
    target.baoheTv = Utils.findRequiredViewAsType(source, R.id.baohe_value, "field 'baoheTv'", TextView.class);
    target.seekFennen = Utils.findRequiredViewAsType(source, R.id.seek_fennen, "field 'seekFennen'", SeekBar.class);
    target.fennenTv = Utils.findRequiredViewAsType(source, R.id.fennen_value, "field 'fennenTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BeautyFaceConfigFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.seekMeibai = null;
    target.meibaiTv = null;
    target.seekMopi = null;
    target.mopiTv = null;
    target.seekBaohe = null;
    target.baoheTv = null;
    target.seekFennen = null;
    target.fennenTv = null;
  }
}
