package com.evlarix.bsbdj.fragement;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.bsbdj.view.MyAutoSwitchPager;
import com.evlarix.bsbdj.view.MyListView;

/**
 * A birthday person's page: avatar, name, day label, zodiac, wishes, red packet, card, cake and
 * share rows, with a banner. Only its view binding (HappyBirthdayFragment_ViewBinding) is in the
 * app; nothing opens the page yet, so it holds just the views that binding sets.
 */
public class HappyBirthdayFragment extends BaseFragment {
    CircleImageView avatar;
    CircleImageView avatar2;
    ImageView ivHeadwear;
    TextView tvName;
    ImageView ivBirth;
    TextView tvDayLabel;
    TextView tvAstro;
    TextView tvWishMsg;
    TextView tvWish;
    TextView tvWishInfo;
    FlexboxLayout flexbox;
    TextView tvChange;
    RelativeLayout redpacketLayout;
    RelativeLayout cardLayout;
    RelativeLayout cakeLayout;
    LinearLayout shareLayout;
    LinearLayout birthWish;
    MyListView listWish;
    MyListView listMovement;
    FrameLayout avatarLayout;
    LinearLayout userLayout;
    ImageView ivShare;
    FrameLayout movementTitle;
    ImageView ivHongbao;
    TextView tvShare;
    RelativeLayout bannerLayout;
    MyAutoSwitchPager banner;
    LinearLayout indicator;
}
