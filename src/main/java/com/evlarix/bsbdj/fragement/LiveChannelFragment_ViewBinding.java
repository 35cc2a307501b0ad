/*
 * Binds the views of a live-channel fragment's layout to that fragment's fields and later releases
 * them. The constructor looks up each view by resource id inside the given root view and stores
 * it, cast to the stated type, into a field of the target. unbind() nulls those same fields and
 * forgets the target. The two calls must happen in that order and once each: the constructor when
 * the view is created, and unbind() when the view goes away. A second unbind() throws.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.evlarix.bsbdj.view.SixTextView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ButterKnife's Unbinder, so the fragment can keep this object and release all its
 * views through one unbind() call without knowing which fields were bound.
 */
public class LiveChannelFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. It stays non-null from construction until unbind()
     * runs, and unbind() uses its null value to detect a repeated call.
     */
    private LiveChannelFragment target;

    /**
     * Runs every lookup at once against source, which must be the inflated root that contains all
     * of these ids. findRequiredViewAsType throws an exception carrying the quoted field
     * description if an id is absent or the view is not of the given class. So one missing or
     * mistyped view in the layout stops the whole binding rather than leaving a null field.
     */
    public LiveChannelFragment_ViewBinding(LiveChannelFragment target, View source) {
        this.target = target;

        // This id comes from the imported com.netease.nim.uikit.R, while every other lookup names
        // com.evlarix.bsbdj.R in full. Changing that import changes which id is searched for here.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        // From here on each id is the app's own generated resource id. It is written out in full
        // because the short R name in this file refers to the imported library class.
        target.anchorAvator = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.anchorAvator, "field 'anchorAvator'", CircleImageView.class);
        target.tvAnchorName = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_anchorName, "field 'tvAnchorName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvFollowed = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_followed, "field 'tvFollowed'", TextView.class);
        target.lmUserLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmUserLayout, "field 'lmUserLayout'", RelativeLayout.class);
        target.lmUserAvator = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmUserAvator, "field 'lmUserAvator'", CircleImageView.class);
        // The lookups only fetch and cast the view; nothing here sets layout managers, adapters or
        // listeners. The fragment must configure these RecyclerViews itself after binding.
        target.listViewer = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.list_viewer, "field 'listViewer'", RecyclerView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.lmActionLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmActionLayout, "field 'lmActionLayout'", LinearLayout.class);
        target.lmAnchorAvator = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmAnchorAvator, "field 'lmAnchorAvator'", CircleImageView.class);
        target.lmViewerAvator = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmViewerAvator, "field 'lmViewerAvator'", CircleImageView.class);
        target.tvLmState = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_lmState, "field 'tvLmState'", TextView.class);
        target.tvRecharge = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
        // The class argument is the type the found view is cast to, so it must match both the
        // layout element and the declared field. Here the field tvHangup receives an ImageView,
        // and changing either side alone makes binding fail at runtime.
        target.tvHangup = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_hangup, "field 'tvHangup'", ImageView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_action, "field 'tvAction'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.starLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.starLayout, "field 'starLayout'", LinearLayout.class);
        target.lming = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lming, "field 'lming'", LinearLayout.class);
        target.tvStarName = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_starName, "field 'tvStarName'", TextView.class);
        target.listChannel = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.list_channel, "field 'listChannel'", RecyclerView.class);
        target.ivImgAction = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_imgAction, "field 'ivImgAction'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_chat, "field 'tvChat'", TextView.class);
        target.tvLianMai = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_lianMai, "field 'tvLianMai'", TextView.class);
        // Library view types such as TCHeartLayout, and CircleImageView above, are cast like any
        // framework view. The layout must therefore declare exactly that class or a subclass of it
        // under this id.
        target.heartLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.heart_layout, "field 'heartLayout'", TCHeartLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.tvFree = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_free, "field 'tvFree'", TextView.class);
        target.lmAnimLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmAnimLayout, "field 'lmAnimLayout'", RelativeLayout.class);
        target.tvLmUser = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_lmUser, "field 'tvLmUser'", TextView.class);
        target.tvEnterUser = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_enterUser, "field 'tvEnterUser'", TextView.class);
        target.tvUnread = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_unread, "field 'tvUnread'", TextView.class);
        target.enterLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.enterLayout, "field 'enterLayout'", LinearLayout.class);
        target.ivGradeEnter = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_gradeEnter, "field 'ivGradeEnter'", ImageView.class);
        target.ivGradeStar = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_gradeStar, "field 'ivGradeStar'", ImageView.class);
        // findRequiredView skips the cast, so this field gets the view as a plain View and accepts
        // any element type in the layout under that id.
        target.bottomMongolia = Utils.findRequiredView(source, com.evlarix.bsbdj.R.id.bottom_mongolia, "field 'bottomMongolia'");
        target.ivDisAudio = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_dis_audio, "field 'ivDisAudio'", ImageView.class);
        target.ivOutAudio = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_out_audio, "field 'ivOutAudio'", ImageView.class);
        target.ivChangeVoice = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_change_voice, "field 'ivChangeVoice'", ImageView.class);
        target.tvBeauty = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_beauty, "field 'tvBeauty'", TextView.class);
        target.llBroadcastAction = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.ll_broadcast_action, "field 'llBroadcastAction'", LinearLayout.class);
        target.ivLm = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_lm, "field 'ivLm'", ImageView.class);
        target.tvGive = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_give, "field 'tvGive'", TextView.class);
        target.tvTipGiveTime = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_tip_give_time, "field 'tvTipGiveTime'", TextView.class);
        target.ivGift = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_gift, "field 'ivGift'", ImageView.class);
        // SVGAImageView comes from the SVGA player library; this call only finds the view and
        // checks that it has that type.
        target.svgIv = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.svg_iv, "field 'svgIv'", SVGAImageView.class);
        target.llGift = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.ll_gift, "field 'llGift'", LinearLayout.class);
        target.llAnimLeft = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.ll_animLeft, "field 'llAnimLeft'", LinearLayout.class);
        target.rlMsg = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
        target.civRank = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.civ_rank, "field 'civRank'", CircleImageView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.ivRankKing = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_rank_king, "field 'ivRankKing'", ImageView.class);
        target.rlRank = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.rl_rank, "field 'rlRank'", RelativeLayout.class);
        target.tvRtcCheck = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_rtc_check, "field 'tvRtcCheck'", TextView.class);
        target.llChatingUser = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.ll_chating_user, "field 'llChatingUser'", LinearLayout.class);
        target.civCahtingAvatarOfUser = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.civ_cahting_avatar_of_user, "field 'civCahtingAvatarOfUser'", CircleImageView.class);
        target.llBgChating = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.ll_bg_chating, "field 'llBgChating'", LinearLayout.class);
        target.tvNameChating = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_name_chating, "field 'tvNameChating'", TextView.class);
        // SixTextView is the app's own view class from com.evlarix.bsbdj.view, and the cast
        // requires the layout to use that class under each of the fan-level ids.
        target.vFansLevelChating = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.v_fans_level_chating, "field 'vFansLevelChating'", SixTextView.class);
        target.ivChatingLevel = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_chating_level, "field 'ivChatingLevel'", ImageView.class);
        target.rlCahtingMaster = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.rl_cahting_master, "field 'rlCahtingMaster'", RelativeLayout.class);
        target.lmLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.lmLayout, "field 'lmLayout'", LinearLayout.class);
        target.ivMyEdit = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_my_edit, "field 'ivMyEdit'", ImageView.class);
        target.vFansLevelEnter = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.v_fans_level_enter, "field 'vFansLevelEnter'", SixTextView.class);
        target.vFansLevelStar = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.v_fans_level_star, "field 'vFansLevelStar'", SixTextView.class);
        target.tvEnterPolice = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_enter_police, "field 'tvEnterPolice'", TextView.class);


        // These follow-related views are bound last. Any view added to this list needs its field
        // set to null in unbind() as well, or the fragment keeps a reference to it after
        // unbinding.
        target.civFollowAvatar = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.civ_follow_avatar, "field 'civFollowAvatar'", CircleImageView.class);
        target.tvFollowName = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_follow_name, "field 'tvFollowName'", TextView.class);
        target.tvFollowHint = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_follow_hint, "field 'tvFollowHint'", TextView.class);
        // This is the one Button in the list; the cast fails if the layout switches this id to
        // another widget type, such as an ImageView.
        target.btnFollowAction = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.btn_follow_action, "field 'btnFollowAction'", Button.class);
        target.ivFollowClose = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_follow_close, "field 'ivFollowClose'", ImageView.class);
        target.rlFollowRoot = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.rl_follow_root, "field 'rlFollowRoot'", RelativeLayout.class);
    }

    /**
     * Releases the views so the fragment no longer references its view hierarchy once the view is
     * destroyed. The fragment object itself may live on, which is why each field is cleared
     * explicitly.
     */
    @Override
    public void unbind() {
        // Copies the field into a local so the instance field can be cleared before the view
        // fields are touched.
        LiveChannelFragment target = this.target;
        // A null target means unbind() already ran on this object, so a second call throws instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields below, so any later call sees the bindings as gone even though
        // the nulling work happens afterwards.
        this.target = null;

        // Fields are nulled in the same order they were assigned in the constructor, which makes
        // the two lists easy to compare when one of them changes.
        target.rootLayout = null;
        target.anchorAvator = null;
        target.tvAnchorName = null;
        target.tvNum = null;
        target.tvFollow = null;
        target.tvFollowed = null;
        target.lmUserLayout = null;
        target.lmUserAvator = null;
        target.listViewer = null;
        target.ivClose = null;
        target.lmActionLayout = null;
        target.lmAnchorAvator = null;
        target.lmViewerAvator = null;
        target.tvLmState = null;
        target.tvRecharge = null;
        target.tvHangup = null;
        target.tvAction = null;
        target.tvNotice = null;
        target.starLayout = null;
        target.lming = null;
        target.tvStarName = null;
        target.listChannel = null;
        target.ivImgAction = null;
        target.tvChat = null;
        target.tvLianMai = null;
        target.heartLayout = null;
        target.bottomLayout = null;
        target.tvFree = null;
        target.lmAnimLayout = null;
        target.tvLmUser = null;
        target.tvEnterUser = null;
        target.tvUnread = null;
        target.enterLayout = null;
        target.ivGradeEnter = null;
        target.ivGradeStar = null;
        target.bottomMongolia = null;
        target.ivDisAudio = null;
        target.ivOutAudio = null;
        target.ivChangeVoice = null;
        target.tvBeauty = null;
        target.llBroadcastAction = null;
        target.ivLm = null;
        target.tvGive = null;
        target.tvTipGiveTime = null;
        target.ivGift = null;
        target.svgIv = null;
        target.llGift = null;
        target.llAnimLeft = null;
        target.rlMsg = null;
        target.civRank = null;
        target.tvRank = null;
        target.ivRankKing = null;
        target.rlRank = null;
        target.tvRtcCheck = null;
        target.llChatingUser = null;
        target.civCahtingAvatarOfUser = null;
        target.llBgChating = null;
        target.tvNameChating = null;
        target.vFansLevelChating = null;
        target.ivChatingLevel = null;
        target.rlCahtingMaster = null;
        target.lmLayout = null;
        target.ivMyEdit = null;
        target.vFansLevelEnter = null;
        target.vFansLevelStar = null;
        target.tvEnterPolice = null;
        target.civFollowAvatar = null;
        target.tvFollowName = null;
        target.tvFollowHint = null;
        target.btnFollowAction = null;
        target.ivFollowClose = null;
        // After this line the fragment's view fields are all null, so fragment code that reads
        // them after unbind() must check for null.
        target.rlFollowRoot = null;
    }
}
