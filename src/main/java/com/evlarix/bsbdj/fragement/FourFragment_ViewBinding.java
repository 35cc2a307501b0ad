/*
 * Wires a FourFragment layout to the fragment. The constructor fills eight view fields and
 * attaches debounced click listeners to ten views. Nine of those views have no field and only
 * forward a click to a fragment method. Each clickable view is kept in a field of this binding so
 * that unbind can detach its listener later. unbind must come after the constructor and run only
 * once; it nulls the fragment fields, removes every listener and drops the stored views.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

public class FourFragment_ViewBinding implements Unbinder {
    /**
     * These hold the clickable views only for unbind; this binding gives the fragment no field for
     * nine of them.
     */
    private View cardView;
    private View careLayoutView;
    private FourFragment target;
    private View remindLayoutView;
    private View toolsLayoutView;
    private View settingLayoutView;
    private View appLayoutView;
    private View mychatView;
    private View walletView;
    private View myaskView;
    private View myconsultView;

    /**
     * Lookups run in order. If one throws, the fields and listeners set before it stay in place,
     * the rest are never set, and no binding object is returned for unbind.
     */
    public FourFragment_ViewBinding(final FourFragment target, View source) {
        this.target = target;
        target.remindTime = Utils.findRequiredViewAsType(source, R.id.remindTime, "field 'remindTime'", TextView.class);
        target.tvChatHint = Utils.findRequiredViewAsType(source, R.id.tv_chat_hint, "field 'tvChatHint'", TextView.class);
        target.tvMyaskHint = Utils.findRequiredViewAsType(source, R.id.tv_myask_hint, "field 'tvMyaskHint'", TextView.class);
        // myconsult is both a field and a click target, so it is found once as a plain View, then
        // cast for the field and kept for listener removal. The description string names both uses
        // for the error message.
        View consult = Utils.findRequiredView(source, R.id.myconsult, "field 'myconsult' and method 'gotoMyConsule'");
        target.myconsult = Utils.castView(consult, R.id.myconsult, "field 'myconsult'", LinearLayout.class);
        this.myconsultView = consult;
        // The debouncing listener calls doClick rather than onClick itself. It drops further
        // clicks until a re-enable step, posted with the first click, has run.
        consult.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the final constructor parameter captured by this listener, so the
                // listener keeps the fragment reachable until unbind removes it.
                target.gotoMyConsule();
            }
        });
        target.tvConsultHint = Utils.findRequiredViewAsType(source, R.id.tv_myconsult_hint, "field 'tvConsultHint'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.baby, "field 'avatar'", ImageView.class);
        target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
        target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
        // From here on no clickable view gets a fragment field: only the local, the stored binding
        // field and the listener refer to it.
        View care = Utils.findRequiredView(source, R.id.LayoutCare, "method 'IntentToCare'");
        this.careLayoutView = care;
        care.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.IntentToCare();
            }
        });
        View remind = Utils.findRequiredView(source, R.id.LayoutRemind, "method 'IntentToRemind'");
        this.remindLayoutView = remind;
        remind.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.IntentToRemind();
            }
        });
        View card = Utils.findRequiredView(source, R.id.card, "method 'loginOrNot'");
        this.cardView = card;
        card.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginOrNot();
            }
        });
        View tools = Utils.findRequiredView(source, R.id.LayoutTools, "method 'IntentToTools'");
        this.toolsLayoutView = tools;
        tools.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.IntentToTools();
            }
        });
        View setting = Utils.findRequiredView(source, R.id.LayoutSetting, "method 'IntentToSetting'");
        this.settingLayoutView = setting;
        setting.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.IntentToSetting();
            }
        });
        View app = Utils.findRequiredView(source, R.id.LayoutApp, "method 'IntentToApp'");
        this.appLayoutView = app;
        app.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.IntentToApp();
            }
        });
        View chat = Utils.findRequiredView(source, R.id.mychat, "method 'gotoChat'");
        this.mychatView = chat;
        chat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoChat();
            }
        });
        View wallet = Utils.findRequiredView(source, R.id.money_layout, "method 'gotoWallet'");
        this.walletView = wallet;
        wallet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoWallet();
            }
        });
        View ask = Utils.findRequiredView(source, R.id.myask, "method 'gotoAsk'");
        this.myaskView = ask;
        ask.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoAsk();
            }
        });
    }

    @Override
    public void unbind() {
        FourFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this.target before anything else makes a repeated unbind fail at the check
        // above, even if a later step throws.
        this.target = null;
        target.remindTime = null;
        target.tvChatHint = null;
        target.tvMyaskHint = null;
        target.myconsult = null;
        target.tvConsultHint = null;
        target.avatar = null;
        target.info1 = null;
        target.info2 = null;
        // Each listener is removed before its view reference is dropped. Otherwise a view that
        // outlives the binding would still hold a listener, and through it the fragment.
        this.myconsultView.setOnClickListener(null);
        this.myconsultView = null;
        this.careLayoutView.setOnClickListener(null);
        this.careLayoutView = null;
        this.remindLayoutView.setOnClickListener(null);
        this.remindLayoutView = null;
        this.cardView.setOnClickListener(null);
        this.cardView = null;
        this.toolsLayoutView.setOnClickListener(null);
        this.toolsLayoutView = null;
        this.settingLayoutView.setOnClickListener(null);
        this.settingLayoutView = null;
        this.appLayoutView.setOnClickListener(null);
        this.appLayoutView = null;
        this.mychatView.setOnClickListener(null);
        this.mychatView = null;
        this.walletView.setOnClickListener(null);
        this.walletView = null;
        this.myaskView.setOnClickListener(null);
        this.myaskView = null;
    }
}
