/*
 * Connects each @BindView field of NumerologyInfoActivity to its view inside source, and clears
 * them again in unbind. The constructor fills every field by id. Utils.findRequiredViewAsType
 * throws with the quoted field name in its message when a view is missing or of another type.
 * unbind clears the target reference first, so a second call throws IllegalStateException. The ids
 * and field names appear both here and in the activity's annotations, so the two lists must change
 * together.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.mScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

public class NumerologyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the marker that bindings are still
   * live.
   */
  private NumerologyInfoActivity target;

  /**
   * A missing id throws during construction, so a layout lacking one of these views fails at bind
   * time instead of at first use of the field.
   */
  public NumerologyInfoActivity_ViewBinding(NumerologyInfoActivity target, View source) {
    this.target = target;

    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'scrollLayout'", mScrollview.class);
    target.indicatorLeft = Utils.findRequiredViewAsType(source, R.id.indicatorLeft, "field 'indicatorLeft'", TextView.class);
    target.indicatorRight = Utils.findRequiredViewAsType(source, R.id.indicatorRight, "field 'indicatorRight'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.numerologyShip = Utils.findRequiredViewAsType(source, R.id.numerologyShip, "field 'numerologyShip'", TextView.class);
    target.numerologyDesc = Utils.findRequiredViewAsType(source, R.id.numerologyDesc, "field 'numerologyDesc'", TextView.class);
    target.contactNumerology = Utils.findRequiredViewAsType(source, R.id.contactNumerology, "field 'contactNumerology'", TextView.class);
    target.contactNumerologyName = Utils.findRequiredViewAsType(source, R.id.contactNumerologyName, "field 'contactNumerologyName'", TextView.class);
    target.meNumerology = Utils.findRequiredViewAsType(source, R.id.meNumerology, "field 'meNumerology'", TextView.class);
    target.meNumerologyName = Utils.findRequiredViewAsType(source, R.id.meNumerologyName, "field 'meNumerologyName'", TextView.class);
    target.numerologyScore = Utils.findRequiredViewAsType(source, R.id.numerologyScore, "field 'numerologyScore'", TextView.class);
    target.contactAvatar = Utils.findRequiredViewAsType(source, R.id.contactAvatar, "field 'contactAvatar'", CircleImageView.class);
    target.meAvatar = Utils.findRequiredViewAsType(source, R.id.meAvatar, "field 'meAvatar'", CircleImageView.class);
    target.tv_scoreTitle = Utils.findRequiredViewAsType(source, R.id.tv_scoreTitle, "field 'tv_scoreTitle'", TextView.class);
    target.tv_impactDesc = Utils.findRequiredViewAsType(source, R.id.tv_impactDesc, "field 'tv_impactDesc'", TextView.class);
    target.tv_impactInfo = Utils.findRequiredViewAsType(source, R.id.tv_impactInfo, "field 'tv_impactInfo'", TextView.class);
    target.tv_relationDesc = Utils.findRequiredViewAsType(source, R.id.tv_relationDesc, "field 'tv_relationDesc'", TextView.class);
    target.tv_relationInfo = Utils.findRequiredViewAsType(source, R.id.tv_relationInfo, "field 'tv_relationInfo'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // titleLine is declared as a plain View, so it uses findRequiredView with no type check.
    target.titleLine = Utils.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.ivQR = Utils.findRequiredViewAsType(source, R.id.iv_QR, "field 'ivQR'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.pointer = Utils.findRequiredViewAsType(source, R.id.pointer, "field 'pointer'", ImageView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NumerologyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind stops at the check above instead of running
    // on a released target.
    this.target = null;

    // After this, any access to these fields from the activity sees null, including code in
    // callbacks that run later.
    target.scrollLayout = null;
    target.indicatorLeft = null;
    target.indicatorRight = null;
    target.tv_title = null;
    target.numerologyShip = null;
    target.numerologyDesc = null;
    target.contactNumerology = null;
    target.contactNumerologyName = null;
    target.meNumerology = null;
    target.meNumerologyName = null;
    target.numerologyScore = null;
    target.contactAvatar = null;
    target.meAvatar = null;
    target.tv_scoreTitle = null;
    target.tv_impactDesc = null;
    target.tv_impactInfo = null;
    target.tv_relationDesc = null;
    target.tv_relationInfo = null;
    target.iv_back = null;
    target.iv_share = null;
    target.titleLayout = null;
    target.title = null;
    target.titleLine = null;
    target.ivQR = null;
    target.tvInfo = null;
    target.pointer = null;
    target.llContainer = null;
  }
}
