/*
 * Binds the views of AnswerEvaluateActivity's layout to the activity's fields, then clears them
 * again, following ButterKnife's Unbinder contract. The constructor looks up each view by id
 * inside the given root view and stores it in the matching activity field. unbind later sets each
 * of those fields back to null. The two calls must come in that order, and unbind may run only
 * once per binding object.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnswerEvaluateActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private AnswerEvaluateActivity target;

  /**
   * Each findRequiredViewAsType lookup throws an exception naming the field if the id is absent
   * from source or the view has another type. The layout must therefore hold all eighteen ids with
   * matching view types.
   */
  public AnswerEvaluateActivity_ViewBinding(AnswerEvaluateActivity target, View source) {
    this.target = target;

    target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.descRating = Utils.findRequiredViewAsType(source, R.id.desc_rating, "field 'descRating'", ColoredRatingBar.class);
    target.gvWords = Utils.findRequiredViewAsType(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    // Fetched as a plain View with no type check, so any view type under this id is accepted.
    target.playProgress = Utils.findRequiredView(source, R.id.playProgress, "field 'playProgress'");
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
    // Bound as a TextView, so the view under this id must be a TextView or a subclass of it.
    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audioLayout, "field 'audioLayout'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.cbFocus = Utils.findRequiredViewAsType(source, R.id.cb_focus, "field 'cbFocus'", CheckBox.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.llFocus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    target.cbBlack = Utils.findRequiredViewAsType(source, R.id.cb_black, "field 'cbBlack'", CheckBox.class);
    target.tvBlack = Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'tvBlack'", TextView.class);
    target.llBlacklist = Utils.findRequiredViewAsType(source, R.id.ll_blacklist, "field 'llBlacklist'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnswerEvaluateActivity target = this.target;
    // The field is read into a local and nulled before the views are cleared. A repeated call then
    // finds null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the activity release its views. Any code that reads these
    // fields after unbind sees null.
    target.tvActionRight = null;
    target.titleLayout = null;
    target.tvDuration = null;
    target.ivAvatar = null;
    target.descRating = null;
    target.gvWords = null;
    target.btnCommit = null;
    target.playProgress = null;
    target.ivAudio = null;
    target.audioLayout = null;
    target.ivBack = null;
    target.tvActionTitle = null;
    target.cbFocus = null;
    target.tvFocus = null;
    target.llFocus = null;
    target.cbBlack = null;
    target.tvBlack = null;
    target.llBlacklist = null;
  }
}
