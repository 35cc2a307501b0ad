/*
 * Binds the views of a VoiceActivity layout to that activity's fields, and clears them again on
 * unbind. The constructor looks up each id inside the given source view and assigns the result to
 * the matching field on the target. unbind nulls the target reference first and then every field,
 * so each binding can be cleared only once.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.RadarView;
import com.evlarix.bsbdj.view.SixTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses it as its already-cleared flag.
     */
    private VoiceActivity target;

    /**
     * Each lookup takes the field's description string, which becomes part of the error raised
     * when a required id is missing from source. The AsType lookups also cast the view to the
     * given class.
     */
    public VoiceActivity_ViewBinding(VoiceActivity target, View source) {
        this.target = target;
        target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RadarView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.ivBackgroundBlue = Utils.findRequiredViewAsType(source, R.id.iv_background_blue, "field 'ivBackgroundBlue'", ImageView.class);
        target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv_2, "field 'rv2'", RadarView.class);
        // This id comes from the com.netease.nim.uikit R class rather than the app's own R, so the
        // layout must contain that library id.
        target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
        target.btnCallOff = Utils.findRequiredViewAsType(source, R.id.btn_call_off, "field 'btnCallOff'", ImageView.class);
        target.btnCallOn = Utils.findRequiredViewAsType(source, R.id.btn_call_on, "field 'btnCallOn'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.rlCallme = Utils.findRequiredViewAsType(source, R.id.rl_callme, "field 'rlCallme'", RelativeLayout.class);
        target.btnCallhOff = Utils.findRequiredViewAsType(source, R.id.btn_callh_off, "field 'btnCallhOff'", ImageView.class);
        target.rlCallh = Utils.findRequiredViewAsType(source, R.id.rl_callh, "field 'rlCallh'", RelativeLayout.class);
        target.btnCallingType = Utils.findRequiredViewAsType(source, R.id.btn_calling_speaktype, "field 'btnCallingType'", ImageView.class);
        target.btnCallingOff = Utils.findRequiredViewAsType(source, R.id.btn_calling_off, "field 'btnCallingOff'", ImageView.class);
        target.rlCalling = Utils.findRequiredViewAsType(source, R.id.rl_calling, "field 'rlCalling'", RelativeLayout.class);
        target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", RelativeLayout.class);
        target.ivCallingPlaytype = Utils.findRequiredViewAsType(source, R.id.btn_calling_playtype, "field 'ivCallingPlaytype'", ImageView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
        target.btnReward = Utils.findRequiredViewAsType(source, R.id.btn_reward, "field 'btnReward'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        target.btnCallingChat = Utils.findRequiredViewAsType(source, R.id.btn_calling_chat, "field 'btnCallingChat'", ImageView.class);
        // viewDot is bound as a plain View, so it uses the lookup that has no type argument.
        target.viewDot = Utils.findRequiredView(source, R.id.view_dot, "field 'viewDot'");
        target.btnQHistory = Utils.findRequiredViewAsType(source, R.id.btn_q_history, "field 'btnQHistory'", TextView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
        target.fansLevel = Utils.findRequiredViewAsType(source, R.id.fans_level, "field 'fansLevel'", SixTextView.class);
        target.allLevel = Utils.findRequiredViewAsType(source, R.id.all_level, "field 'allLevel'", ImageView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        VoiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so the target activity is no longer held by
        // this binding once unbind returns.
        this.target = null;
        target.civ = null;
        target.rv = null;
        target.rlRoot = null;
        target.ivBackgroundBlue = null;
        target.rv2 = null;
        target.tvName = null;
        target.btnCallOff = null;
        target.btnCallOn = null;
        target.tvTime = null;
        target.tvHint = null;
        target.rlCallme = null;
        target.btnCallhOff = null;
        target.rlCallh = null;
        target.btnCallingType = null;
        target.btnCallingOff = null;
        target.rlCalling = null;
        target.llCall = null;
        target.ivCallingPlaytype = null;
        target.btnPay = null;
        target.btnReward = null;
        target.tvAsk = null;
        target.btnCallingChat = null;
        target.viewDot = null;
        target.btnQHistory = null;
        target.ivMore = null;
        target.fansLevel = null;
        target.allLevel = null;
        target.llName = null;
    }
}
