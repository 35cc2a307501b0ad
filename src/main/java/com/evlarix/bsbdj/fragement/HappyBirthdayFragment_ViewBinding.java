/*
 * Binds twenty-eight views of a HappyBirthdayFragment layout to fields of the fragment and clears
 * them again. The constructor resolves each id under the root view and casts it to the field's
 * declared type. These types include library and project views such as CircleImageView,
 * FlexboxLayout, MyListView and MyAutoSwitchPager. No click listeners are set, so unbind only has
 * to null the same fields, and it accepts a single call.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.evlarix.bsbdj.view.MyListView;

public class HappyBirthdayFragment_ViewBinding implements Unbinder {
    private HappyBirthdayFragment target;

    /**
     * Lookups run in declaration order, and each throws if its view is missing or of another type.
     * A failure leaves earlier fields set, and the fragment gets no binding to unbind.
     */
    public HappyBirthdayFragment_ViewBinding(HappyBirthdayFragment target, View source) {
        // The target is kept so unbind can null the same fields; it is the only state this binding
        // holds.
        this.target = target;
        // R here is the NIM uikit R class. avatar and tv_name resolve through it, and all other
        // ids go through com.evlarix.bsbdj.R. Changing the import changes where these two ids come
        // from.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        // Every id from here on except tv_name is written with the full com.evlarix.bsbdj.R path,
        // since the bare R name in this file is taken by the imported class.
        target.avatar2 = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.avatar2, "field 'avatar2'", CircleImageView.class);
        target.ivHeadwear = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_headwear, "field 'ivHeadwear'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivBirth = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_birth, "field 'ivBirth'", ImageView.class);
        target.tvDayLabel = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_dayLabel, "field 'tvDayLabel'", TextView.class);
        target.tvAstro = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_astro, "field 'tvAstro'", TextView.class);
        target.tvWishMsg = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_wishMsg, "field 'tvWishMsg'", TextView.class);
        target.tvWish = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_wish, "field 'tvWish'", TextView.class);
        target.tvWishInfo = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_wishInfo, "field 'tvWishInfo'", TextView.class);
        // The cast class must match the layout's element: a FlexboxLayout field needs the flexbox
        // view there, or the cast check throws.
        target.flexbox = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.flexbox, "field 'flexbox'", FlexboxLayout.class);
        target.tvChange = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_change, "field 'tvChange'", TextView.class);
        target.redpacketLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.redpacketLayout, "field 'redpacketLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
        target.cakeLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.cakeLayout, "field 'cakeLayout'", RelativeLayout.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
        target.birthWish = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.birthWish, "field 'birthWish'", LinearLayout.class);
        // Both lists and the banner use project view classes. Renaming or moving MyListView or
        // MyAutoSwitchPager means the layout and these class literals must change together.
        target.listWish = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.list_wish, "field 'listWish'", MyListView.class);
        target.listMovement = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.list_movement, "field 'listMovement'", MyListView.class);
        target.avatarLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.avatarLayout, "field 'avatarLayout'", FrameLayout.class);
        target.userLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.userLayout, "field 'userLayout'", LinearLayout.class);
        target.ivShare = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_share, "field 'ivShare'", ImageView.class);
        // movementTitle is cast as a FrameLayout, so the fragment field and the layout element
        // must both stay compatible with that type.
        target.movementTitle = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.movementTitle, "field 'movementTitle'", FrameLayout.class);
        target.ivHongbao = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.iv_hongbao, "field 'ivHongbao'", ImageView.class);
        target.tvShare = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.tv_share, "field 'tvShare'", TextView.class);
        target.bannerLayout = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.bannerLayout, "field 'bannerLayout'", RelativeLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.banner, "field 'banner'", MyAutoSwitchPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, com.evlarix.bsbdj.R.id.indicator, "field 'indicator'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws, since this.target is cleared before the
        // fields.
        HappyBirthdayFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Once every field is nulled, these fields no longer keep the old view tree reachable, and
        // the fragment must not read them after unbind.
        target.avatar = null;
        target.avatar2 = null;
        target.ivHeadwear = null;
        target.tvName = null;
        target.ivBirth = null;
        target.tvDayLabel = null;
        target.tvAstro = null;
        target.tvWishMsg = null;
        target.tvWish = null;
        target.tvWishInfo = null;
        target.flexbox = null;
        target.tvChange = null;
        target.redpacketLayout = null;
        target.cardLayout = null;
        target.cakeLayout = null;
        target.shareLayout = null;
        target.birthWish = null;
        target.listWish = null;
        target.listMovement = null;
        target.avatarLayout = null;
        target.userLayout = null;
        target.ivShare = null;
        target.movementTitle = null;
        target.ivHongbao = null;
        target.tvShare = null;
        target.bannerLayout = null;
        target.banner = null;
        target.indicator = null;
    }
}
