/*
 * Binds the views of a TarotDisabuseActivity to its fields with ButterKnife and clears them again.
 * The constructor looks up each view by id in the given source view and stores it in the matching
 * field of the target. unbind nulls those same fields and drops the target reference, so it can
 * succeed only once per binding object.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotDisabuseActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it stays set until unbind, and null afterwards marks the
     * binding as cleared.
     */
    private TarotDisabuseActivity target;

    public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is absent from the
        // layout or the view has another type, so the layout must contain every id bound here.
        target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
        target.cardPosition1 = Utils.findRequiredViewAsType(source, R.id.cardPosition1, "field 'cardPosition1'", RelativeLayout.class);
        target.cardPosition2 = Utils.findRequiredViewAsType(source, R.id.cardPosition2, "field 'cardPosition2'", RelativeLayout.class);
        target.cardPosition3 = Utils.findRequiredViewAsType(source, R.id.cardPosition3, "field 'cardPosition3'", RelativeLayout.class);
        target.tvCardName1 = Utils.findRequiredViewAsType(source, R.id.tv_cardName1, "field 'tvCardName1'", TextView.class);
        target.tvCardName2 = Utils.findRequiredViewAsType(source, R.id.tv_cardName2, "field 'tvCardName2'", TextView.class);
        target.tvCardName3 = Utils.findRequiredViewAsType(source, R.id.tv_cardName3, "field 'tvCardName3'", TextView.class);
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
        // This id comes from another package's R class, not this app's, so the back view must
        // carry that library's id.
        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    }

    @Override
    public void unbind() {
        TarotDisabuseActivity target = this.target;
        // A second unbind call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding holds no link to
        // the activity afterwards.
        this.target = null;

        // Each bound field is nulled so the activity no longer points at views of the layout after
        // unbinding.
        target.animCard = null;
        target.animAction = null;
        target.ivTarot = null;
        target.ivAction = null;
        target.tvTitle = null;
        target.tvExplain = null;
        target.actionLayout = null;
        target.cardLayout = null;
        target.tvAction = null;
        target.resultLayout = null;
        target.cardPosition1 = null;
        target.cardPosition2 = null;
        target.cardPosition3 = null;
        target.tvCardName1 = null;
        target.tvCardName2 = null;
        target.tvCardName3 = null;
        target.card = null;
        target.ivBack = null;
        target.tvChat = null;
    }
}
