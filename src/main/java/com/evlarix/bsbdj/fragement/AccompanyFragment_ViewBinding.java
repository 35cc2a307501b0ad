/*
 * Binds the views of an AccompanyFragment. The constructor looks up five required views in the
 * given root and stores them in the fragment's fields. unbind sets those fields back to null, and
 * calling it a second time throws.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class AccompanyFragment_ViewBinding implements Unbinder {
    private AccompanyFragment target;

    public AccompanyFragment_ViewBinding(AccompanyFragment target, View source) {
        this.target = target;

        target.listRecomm = Utils.findRequiredViewAsType(source, R.id.list_recomm, "field 'listRecomm'", IRecyclerView.class);
        target.openChatLayout = Utils.findRequiredViewAsType(source, R.id.openChatLayout, "field 'openChatLayout'", RelativeLayout.class);
        target.ivChatBG = Utils.findRequiredViewAsType(source, R.id.iv_chatBG, "field 'ivChatBG'", ImageView.class);
        // This id comes from the com.netease.nim.uikit resource class rather than the app's own,
        // so the inflated layout must contain a view with that id.
        target.ivCall = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_call, "field 'ivCall'", ImageView.class);
        target.tvOpenChat = Utils.findRequiredViewAsType(source, R.id.tv_openChat, "field 'tvOpenChat'", TextView.class);
    }

    @Override
    public void unbind() {
        AccompanyFragment target = this.target;
        // Setting this.target to null right after this check makes unbinding one-shot: a repeat
        // call finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listRecomm = null;
        target.openChatLayout = null;
        target.ivChatBG = null;
        target.ivCall = null;
        target.tvOpenChat = null;
    }
}
