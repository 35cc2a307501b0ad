/*
 * Binds the views of a TarotDivineGameActivity to its fields with ButterKnife and clears them
 * again. The constructor looks up each view by id under the given source view and assigns it to
 * the target's field, checking its type. unbind nulls exactly those fields and drops the target,
 * and a second call throws.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotDivineGameActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; null after unbind, which is how a repeated unbind is detected.
     */
    private TarotDivineGameActivity target;

    public TarotDivineGameActivity_ViewBinding(TarotDivineGameActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
        // view is not of the requested class.
        target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
        target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
        target.hsv = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        // The game binds two buttons: this one and btnAsk further down.
        target.btnScreen = Utils.findRequiredViewAsType(source, R.id.btn_screen, "field 'btnScreen'", Button.class);
        // Unlike the disabuse binding, this back view's id comes from this app's own R class.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitleTop = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tvTitleTop'", TextView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
        // findRequiredView does no type check, so this field receives a plain View of whatever
        // class the layout uses.
        target.llBottomLine = Utils.findRequiredView(source, R.id.ll_bottom_line, "field 'llBottomLine'");
        target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
    }

    @Override
    public void unbind() {
        TarotDivineGameActivity target = this.target;
        // Guards against clearing twice; unbind is valid only once per binding object.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released first; the local copy is used to clear its fields.
        this.target = null;

        // Every field the constructor set is nulled here, so a view added to one list must be
        // added to the other too.
        target.explainLayout = null;
        target.animCard = null;
        target.animAction = null;
        target.ivTarot = null;
        target.ivAction = null;
        target.tvTitle = null;
        target.tvExplain = null;
        target.actionLayout = null;
        target.cardLayout = null;
        target.hsv = null;
        target.rlRoot = null;
        target.btnScreen = null;
        target.ivBack = null;
        target.tvTitleTop = null;
        target.llTitle = null;
        target.llBottomLine = null;
        target.btnAsk = null;
        target.llBottom = null;
        target.tvAction = null;
        target.tvChoose = null;
    }
}
