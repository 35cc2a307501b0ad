package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Assigns TarotDisabuseActivity's view fields from source by id. Each lookup carries its field
 * description and expected class.
 */
public class TarotDisabuseActivity_ViewBinding implements Unbinder {
    private TarotDisabuseActivity target;

    public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
        this.target = target;

        target.animCard = b_2.a(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
        target.animAction = b_2.a(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = b_2.a(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = b_2.a(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = b_2.a(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = b_2.a(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = b_2.a(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = b_2.a(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
        target.tvAction = b_2.a(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.resultLayout = b_2.a(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
        target.cardPosition1 = b_2.a(source, R.id.cardPosition1, "field 'cardPosition1'", RelativeLayout.class);
        target.cardPosition2 = b_2.a(source, R.id.cardPosition2, "field 'cardPosition2'", RelativeLayout.class);
        target.cardPosition3 = b_2.a(source, R.id.cardPosition3, "field 'cardPosition3'", RelativeLayout.class);
        target.tvCardName1 = b_2.a(source, R.id.tv_cardName1, "field 'tvCardName1'", TextView.class);
        target.tvCardName2 = b_2.a(source, R.id.tv_cardName2, "field 'tvCardName2'", TextView.class);
        target.tvCardName3 = b_2.a(source, R.id.tv_cardName3, "field 'tvCardName3'", TextView.class);
        target.card = b_2.a(source, R.id.card, "field 'card'", ImageView.class);
        // This id comes from the netease uikit R, not the app's R, so the layout must use that id.
        target.ivBack = b_2.a(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvChat = b_2.a(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    }

    /**
     * Works once only. target is cleared before the fields, so a second call throws
     * IllegalStateException. Nulling the fields drops the activity's hold on the views.
     */
    @Override
    public void unbind() {
        TarotDisabuseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
