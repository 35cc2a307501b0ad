package com.evlarix.bsbdj;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.NoHorizontalScrollerViewPager;

/**
 * Binds the views of PostingForumActivity; unbind() releases them again.
 */
public class PostingForumActivity_ViewBinding implements Unbinder {
  private PostingForumActivity target;

  public PostingForumActivity_ViewBinding(PostingForumActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.chooseMediaLayout = Utils.findRequiredViewAsType(source, R.id.choose_media_layout, "field 'chooseMediaLayout'", LinearLayout.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.media_layout, "field 'mediaLayout'", LinearLayout.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.mediaDivider = Utils.findRequiredViewAsType(source, R.id.media_divider, "field 'mediaDivider'", View.class);
    target.ll_emotion_layout = Utils.findRequiredViewAsType(source, R.id.ll_emotion_layout, "field 'll_emotion_layout'", LinearLayout.class);
    target.titleDivider = Utils.findRequiredViewAsType(source, R.id.title_divider, "field 'titleDivider'", View.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.anonymousLayout = Utils.findRequiredViewAsType(source, R.id.anonymous_layout, "field 'anonymousLayout'", LinearLayout.class);
    target.setViewPermissionView = Utils.findRequiredViewAsType(source, R.id.set_view_permission_view, "field 'setViewPermissionView'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoHorizontalScrollerViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvHideName = Utils.findRequiredViewAsType(source, R.id.tv_hide_name, "field 'tvHideName'", TextView.class);
    target.anonymousToggle = Utils.findRequiredViewAsType(source, R.id.anonymous_toggle, "field 'anonymousToggle'", ToggleButton.class);
    target.tvPermissonHint = Utils.findRequiredViewAsType(source, R.id.tv_permisson_hint, "field 'tvPermissonHint'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PostingForumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.chooseMediaLayout = null;
    target.mediaLayout = null;
    target.tvNext = null;
    target.tvAddress = null;
    target.tvTitle = null;
    target.etTitle = null;
    target.etContent = null;
    target.mediaDivider = null;
    target.ll_emotion_layout = null;
    target.titleDivider = null;
    target.ivEmoji = null;
    target.ivImage = null;
    target.ivVideo = null;
    target.contentLayout = null;
    target.anonymousLayout = null;
    target.setViewPermissionView = null;
    target.viewPager = null;
    target.ivBack = null;
    target.tvHideName = null;
    target.anonymousToggle = null;
    target.tvPermissonHint = null;
    target.locationLayout = null;
  }
}
