package com.evlarix.bsbdj;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.HintTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the views of NewPerfectUserActivity and routes taps to its click methods; unbind() releases them again.
 */
public class NewPerfectUserActivity_ViewBinding implements Unbinder {
  private NewPerfectUserActivity target;

  private View setBirthView;

  private View chooseAvatarView;

  public NewPerfectUserActivity_ViewBinding(final NewPerfectUserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'setBirth'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", HintTextView.class);
    setBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
    chooseAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAvatar();
      }
    });
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.natantView = Utils.findRequiredViewAsType(source, R.id.natant_view, "field 'natantView'", View.class);
    target.maleRadio = Utils.findRequiredViewAsType(source, R.id.male_radio, "field 'maleRadio'", RadioButton.class);
    target.femaleRadio = Utils.findRequiredViewAsType(source, R.id.female_radio, "field 'femaleRadio'", RadioButton.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.gender_group, "field 'genderGroup'", RadioGroup.class);
    target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certify_state, "field 'ivCertifyState'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewPerfectUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSave = null;
    target.tvTitle = null;
    target.natantView = null;
    target.avatar = null;
    target.tvBirth = null;
    target.maleRadio = null;
    target.femaleRadio = null;
    target.etName = null;
    target.genderGroup = null;
    target.ivCertifyState = null;

    setBirthView.setOnClickListener(null);
    setBirthView = null;
    chooseAvatarView.setOnClickListener(null);
    chooseAvatarView = null;
  }
}
