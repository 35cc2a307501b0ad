package com.evlarix.bsbdj;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the views of BirthdayDetailActivity; unbind() releases them again.
 */
public class BirthdayDetailActivity_ViewBinding implements Unbinder {
  private BirthdayDetailActivity target;

  public BirthdayDetailActivity_ViewBinding(BirthdayDetailActivity target, View source) {
    this.target = target;

    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.luckyLayout = Utils.findRequiredViewAsType(source, R.id.rl_luck, "field 'luckyLayout'", RelativeLayout.class);
    target.tvLuckyTitle = Utils.findRequiredViewAsType(source, R.id.tv_luck_title, "field 'tvLuckyTitle'", TextView.class);
    target.characterLayout = Utils.findRequiredViewAsType(source, R.id.rl_character, "field 'characterLayout'", RelativeLayout.class);
    target.tvCharacter = Utils.findRequiredViewAsType(source, R.id.tv_character, "field 'tvCharacter'", TextView.class);
    target.tvCharacterText = Utils.findRequiredViewAsType(source, R.id.tv_character_text, "field 'tvCharacterText'", TextView.class);
    target.actionDivider = Utils.findRequiredViewAsType(source, R.id.action_divider, "field 'actionDivider'", View.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'scrollLayout'", ScrollView.class);
    target.lineWishes = Utils.findRequiredViewAsType(source, R.id.lineWishes, "field 'lineWishes'", View.class);
    target.wishesLayout = Utils.findRequiredViewAsType(source, R.id.wish_layout, "field 'wishesLayout'", RelativeLayout.class);
    target.tvRefreshCard = Utils.findRequiredViewAsType(source, R.id.tv_refresh_card, "field 'tvRefreshCard'", TextView.class);
    target.tvFailCard = Utils.findRequiredViewAsType(source, R.id.tv_fail_card, "field 'tvFailCard'", TextView.class);
    target.listCard = Utils.findRequiredViewAsType(source, R.id.list_card, "field 'listCard'", RecyclerView.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.ivHot, "field 'ivHot'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.tvInfo1 = Utils.findRequiredViewAsType(source, R.id.tvInfo1, "field 'tvInfo1'", TextView.class);
    target.ivWish = Utils.findRequiredViewAsType(source, R.id.ivWish, "field 'ivWish'", ImageView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", HorizontalScrollView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.homeLayout = Utils.findRequiredViewAsType(source, R.id.homeLayout, "field 'homeLayout'", LinearLayout.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tvHome, "field 'tvHome'", TextView.class);
    target.feelLayout = Utils.findRequiredViewAsType(source, R.id.feelLayout, "field 'feelLayout'", LinearLayout.class);
    target.tvFeel = Utils.findRequiredViewAsType(source, R.id.tvFeel, "field 'tvFeel'", TextView.class);
    target.remarkLayout = Utils.findRequiredViewAsType(source, R.id.remarkLayout, "field 'remarkLayout'", LinearLayout.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", TextView.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
    target.rememberLayout = Utils.findRequiredViewAsType(source, R.id.rememberLayout, "field 'rememberLayout'", RelativeLayout.class);
    target.tvRememberTitle = Utils.findRequiredViewAsType(source, R.id.tvRememberTitle, "field 'tvRememberTitle'", TextView.class);
    target.tvRememberText = Utils.findRequiredViewAsType(source, R.id.tvRememberText, "field 'tvRememberText'", TextView.class);
    target.tvBirthInfo1 = Utils.findRequiredViewAsType(source, R.id.tvBirthInfo1, "field 'tvBirthInfo1'", TextView.class);
    target.tvBirthInfo2 = Utils.findRequiredViewAsType(source, R.id.tvBirthInfo2, "field 'tvBirthInfo2'", TextView.class);
    target.tvAstroInfo = Utils.findRequiredViewAsType(source, R.id.tvAstroInfo, "field 'tvAstroInfo'", TextView.class);
    target.tvZodiac = Utils.findRequiredViewAsType(source, R.id.tvZodiac, "field 'tvZodiac'", TextView.class);
    target.constelLayout = Utils.findRequiredViewAsType(source, R.id.constelLayout, "field 'constelLayout'", LinearLayout.class);
    target.anniLayout = Utils.findRequiredViewAsType(source, R.id.anniLayout, "field 'anniLayout'", LinearLayout.class);
    target.relationLayout = Utils.findRequiredViewAsType(source, R.id.relationLayout, "field 'relationLayout'", LinearLayout.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tvRelation, "field 'tvRelation'", TextView.class);
    target.tvBaikeTitle = Utils.findRequiredViewAsType(source, R.id.tvBaikeTitle, "field 'tvBaikeTitle'", TextView.class);
    target.tvBaikeText = Utils.findRequiredViewAsType(source, R.id.tvBaikeText, "field 'tvBaikeText'", TextView.class);
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.giftLayout, "field 'giftLayout'", RelativeLayout.class);
    target.tvPresent = Utils.findRequiredViewAsType(source, R.id.tvPresent, "field 'tvPresent'", TextView.class);
    target.fateLayout = Utils.findRequiredViewAsType(source, R.id.fateLayout, "field 'fateLayout'", RelativeLayout.class);
    target.tvFateDetail = Utils.findRequiredViewAsType(source, R.id.tvFateDetail, "field 'tvFateDetail'", TextView.class);
    target.numerologyLayout = Utils.findRequiredViewAsType(source, R.id.numerologyLayout, "field 'numerologyLayout'", RelativeLayout.class);
    target.tvNumerologyText = Utils.findRequiredViewAsType(source, R.id.tvNumerologyText, "field 'tvNumerologyText'", TextView.class);
    target.lineNumerology = Utils.findRequiredViewAsType(source, R.id.line_numerology, "field 'lineNumerology'", View.class);
    target.tvFate = Utils.findRequiredViewAsType(source, R.id.tvFate, "field 'tvFate'", TextView.class);
    target.baikeLayout = Utils.findRequiredViewAsType(source, R.id.baikeLayout, "field 'baikeLayout'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.ivEditLocation, "field 'avatar'", CircleImageView.class);
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.tvSms = Utils.findRequiredViewAsType(source, R.id.tvSms, "field 'tvSms'", TextView.class);
    target.tvCard = Utils.findRequiredViewAsType(source, R.id.tvCard, "field 'tvCard'", TextView.class);
    target.tvWishes = Utils.findRequiredViewAsType(source, R.id.tvWishes, "field 'tvWishes'", TextView.class);
  }

  @Override
  public void unbind() {
    BirthdayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArrow = null;
    target.luckyLayout = null;
    target.tvLuckyTitle = null;
    target.characterLayout = null;
    target.tvCharacter = null;
    target.tvCharacterText = null;
    target.actionDivider = null;
    target.scrollLayout = null;
    target.lineWishes = null;
    target.wishesLayout = null;
    target.tvRefreshCard = null;
    target.tvFailCard = null;
    target.listCard = null;
    target.cardLayout = null;
    target.ivBack = null;
    target.ivEdit = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.ivHot = null;
    target.ivGender = null;
    target.tvInfo1 = null;
    target.ivWish = null;
    target.ivLocation = null;
    target.infoLayout = null;
    target.tvInfo = null;
    target.homeLayout = null;
    target.tvHome = null;
    target.feelLayout = null;
    target.tvFeel = null;
    target.remarkLayout = null;
    target.tvRemark = null;
    target.userLayout = null;
    target.rememberLayout = null;
    target.tvRememberTitle = null;
    target.tvRememberText = null;
    target.tvBirthInfo1 = null;
    target.tvBirthInfo2 = null;
    target.tvAstroInfo = null;
    target.tvZodiac = null;
    target.constelLayout = null;
    target.anniLayout = null;
    target.relationLayout = null;
    target.tvRelation = null;
    target.tvBaikeTitle = null;
    target.tvBaikeText = null;
    target.giftLayout = null;
    target.tvPresent = null;
    target.fateLayout = null;
    target.tvFateDetail = null;
    target.numerologyLayout = null;
    target.tvNumerologyText = null;
    target.lineNumerology = null;
    target.tvFate = null;
    target.baikeLayout = null;
    target.avatar = null;
    target.tvGift = null;
    target.actionLayout = null;
    target.tvSms = null;
    target.tvCard = null;
    target.tvWishes = null;
  }
}
