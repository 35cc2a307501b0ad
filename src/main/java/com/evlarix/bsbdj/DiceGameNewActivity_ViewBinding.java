package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.MyListView;
import com.evlarix.bsbdj.view.MyScrollView;
import com.evlarix.bsbdj.view.ThreeDTagCloud.TagCloudView;

/**
 * Binds the views of DiceGameNewActivity and routes taps to its click methods; unbind() releases them again.
 */
public class DiceGameNewActivity_ViewBinding implements Unbinder {
  private DiceGameNewActivity target;

  private View startView;

  private View diceView;

  public DiceGameNewActivity_ViewBinding(final DiceGameNewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ask, "method 'start'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dice, "field 'btnDice' and method 'dice'");
    target.btnDice = Utils.castView(view, R.id.btn_dice, "field 'btnDice'", Button.class);
    diceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dice();
      }
    });
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    target.tagCloud = Utils.findRequiredViewAsType(source, R.id.sv, "field 'tagCloud'", TagCloudView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.llStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'llStart'", LinearLayout.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", TextView.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    target.progressSeek = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'progressSeek'", SeekBar.class);
    target.positionView = Utils.findRequiredViewAsType(source, R.id.position_layout, "field 'positionView'", View.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.ivDice1 = Utils.findRequiredViewAsType(source, R.id.im_1, "field 'ivDice1'", ImageView.class);
    target.ivDice2 = Utils.findRequiredViewAsType(source, R.id.im_2, "field 'ivDice2'", ImageView.class);
    target.ivDice3 = Utils.findRequiredViewAsType(source, R.id.im_3, "field 'ivDice3'", ImageView.class);
    target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explain_layout, "field 'explainLayout'", LinearLayout.class);
    target.listExp = Utils.findRequiredViewAsType(source, R.id.list_exp, "field 'listExp'", MyListView.class);
    target.btnConsult = Utils.findRequiredViewAsType(source, R.id.btn_consult, "field 'btnConsult'", Button.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", MyScrollView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", Button.class);
  }

  @Override
  public void unbind() {
    DiceGameNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDice = null;
    target.tvActionTitle = null;
    target.tvActionRight = null;
    target.tagCloud = null;
    target.ivBack = null;
    target.titleLayout = null;
    target.llStart = null;
    target.editContent = null;
    target.llEdit = null;
    target.progressSeek = null;
    target.positionView = null;
    target.rootLayout = null;
    target.ivDice1 = null;
    target.ivDice2 = null;
    target.ivDice3 = null;
    target.explainLayout = null;
    target.listExp = null;
    target.btnConsult = null;
    target.tvChat = null;
    target.scrollLayout = null;
    target.btnStart = null;

    startView.setOnClickListener(null);
    startView = null;
    diceView.setOnClickListener(null);
    diceView = null;
  }
}
