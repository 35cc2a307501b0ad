package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Assigns TarotDivineGameActivity's view fields from source by id. Each lookup carries its field
 * description and, except llBottomLine, an expected class.
 */
public class TarotDivineGameActivity_ViewBinding implements Unbinder {
    private TarotDivineGameActivity target;

    public TarotDivineGameActivity_ViewBinding(TarotDivineGameActivity target, View source) {
        this.target = target;

        target.explainLayout = b_2.a(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
        target.animCard = b_2.a(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
        target.animAction = b_2.a(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = b_2.a(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = b_2.a(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = b_2.a(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = b_2.a(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = b_2.a(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = b_2.a(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
        target.hsv = b_2.a(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
        target.rlRoot = b_2.a(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.btnScreen = b_2.a(source, R.id.btn_screen, "field 'btnScreen'", Button.class);
        // Unlike the disabuse binding, ivBack here uses the app's own R.id.iv_back.
        target.ivBack = b_2.a(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitleTop = b_2.a(source, R.id.tv_title_top, "field 'tvTitleTop'", TextView.class);
        target.llTitle = b_2.a(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
        // The only lookup here passed no expected class.
        target.llBottomLine = b_2.a(source, R.id.ll_bottom_line, "field 'llBottomLine'");
        target.btnAsk = b_2.a(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
        target.llBottom = b_2.a(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.tvAction = b_2.a(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.tvChoose = b_2.a(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
    }

    /**
     * Works once only. target is cleared first, so calling it again throws IllegalStateException.
     * Nulling the fields releases the views held by the activity.
     */
    @Override
    public void unbind() {
        TarotDivineGameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
