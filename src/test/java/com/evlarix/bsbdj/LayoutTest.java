package com.evlarix.bsbdj;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What the code taps, in each layout inflated and laid out, shows at a size above zero: an image, a word or its own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutTest {

    /** A layout, then the ids of the controls and containers that its code taps. */
    private static final String[] TAPPED = {
            "activity_accompany_follow iv_back",
            "activity_accompany_history iv_back",
            "activity_add_birth iv_back tv_birth",
            "activity_answer_evaluate iv_audio iv_back ll_focus ll_blacklist",
            "activity_birth_detail ivBack ivEdit rl_luck rl_character wish_layout rememberLayout anniLayout relationLayout giftLayout fateLayout numerologyLayout baikeLayout actionLayout",
            "activity_birthgroup_weixin ll_weixin_bound",
            "activity_center_ask_other iv_back",
            "activity_change_password iv_back",
            "activity_chat_recommend iv_closes tv_change",
            "activity_choose_circle iv_back",
            "activity_choose_city_code ivBack",
            "activity_choose_master_coupons iv_back",
            "activity_choose_victim iv_back",
            "activity_comment_reply fl_emotion_view iv_emoji",
            "activity_common_list iv_back noInternetLayout rl_nothing titleLayout",
            "activity_coupon_result iv_close",
            "activity_dice_game_new iv_back edit_content",
            "activity_dice_game_new_ask iv_close iv_back",
            "activity_divine_detail ivBack",
            "activity_diviner_list ivBack",
            "activity_fans_reward_list iv_back",
            "activity_festival_detail iv_detail_back",
            "activity_findback_user homeBack",
            "activity_forum_editor iv_back",
            "activity_forum_preview iv_back",
            "activity_give_time_user_list iv_back",
            "activity_import iv_back",
            "activity_invite_add_birthday iv_back",
            "activity_live_room iv_liveBack",
            "activity_login_by_account iv_back iv_switch iv_agreement tv_agreement weixin_login",
            "activity_mark_voice ivClose ll_follow",
            "activity_master_divination_detail iv_back",
            "activity_master_evaluate iv_close",
            "activity_master_order coupon_layout",
            "activity_my_complain iv_back",
            "activity_my_setting ivBack userSetting remindSetting payPsdSetting feedback privacy ll_user_agreement",
            "activity_new_changepwd ll_former_change ll_phone_change ll_email_change",
            "activity_new_login ivClear ivBack tvAreaCode",
            "activity_new_set_password iv_back",
            "activity_permission iv_close",
            "activity_pl_media_player iv_close",
            "activity_post_forum iv_image iv_video iv_back tv_address iv_emoji tv_next",
            "activity_posts_detail iv_back topLayout",
            "activity_question_detail close",
            "activity_question_layout iv_back iv_back_master titleLayout ll_pop",
            "activity_recomm_find iv_back",
            "activity_remind_setting ivBack ivCloseNotice noticeLayout",
            "activity_share_with_qr iv_close",
            "activity_sys_msg ivBack",
            "activity_tarot_disabuse card iv_back actionLayout",
            "activity_tarot_sign ivBack noticeLayout",
            "activity_user_certify iv_back",
            "activity_user_setting ivBack zhuxiao",
            "activity_voice_layout btn_call_off btn_call_on btn_callh_off btn_calling_chat btn_calling_off iv_more tv_ask",
            "activity_wallet_pay iv_close",
            "app_item button_layout",
            "authcode_layout ivBack",
            "card_item item_layout",
            "chat_price_config rl_container",
            "complete_layout confirm",
            "completeinvoice_layout chooseAddress invoiceType",
            "contact_item_layout rl_contact_layout",
            "coupon_item ll_content",
            "coupon_point_layout backLayout rl_second rl_first",
            "dialog cancelImg",
            "dialog_ask_ticket btnAsk",
            "dialog_dice_introduce iv_close",
            "dialog_edit_expert_nick close_icon",
            "dialog_forum_dice_resolve close_iv",
            "dialog_forum_pay ivClose iv_close rl_value",
            "dialog_lianmai_wugua iv_close",
            "dialog_live_give_time iv_close tv_give",
            "dialog_live_magic_voice iv_close",
            "dialog_live_user iv_close",
            "dialog_master_service iv_close_dialog",
            "dialog_pay_for_nomoney iv_close",
            "dialog_red_bag tv_close tv_close_success",
            "dialog_tip_off tv_close",
            "feedback iv_back",
            "find_all_activity_layout iv_back",
            "find_layout_ori actionLayout titleLayout",
            "following_header_layout iv_clear",
            "following_list_item_layout itemLayout",
            "footer_master_recommand more",
            "fragment_accompany openChatLayout",
            "fragment_center myAskLayout tarotItemLayout walletLayout lmHistoryLayout settingLayout llHead ll_coupon ll_xingyun_good ll_order rlFortune",
            "fragment_chat rl_tarot_xiaomi sysLayout dateLayout tarotLayout",
            "fragment_commit_complain btn_close",
            "fragment_common_list rl_nothing noInternetLayout",
            "fragment_complain_state rl_nothing",
            "fragment_find_birthday tipLayout nopowerLayout",
            "fragment_forum noInternetLayout",
            "fragment_forum_interlocution iv_recuritClose floating_img iv_recurit_close",
            "fragment_live dateLayout tarotLayout",
            "fragment_live_channel iv_close iv_change_voice iv_gift tv_give",
            "fragment_myquestion noInternetLayout rl_nothing",
            "fragment_preview_divine btnBack",
            "funslist_layout iv_back",
            "grid_forum_img iv_del addLayout",
            "grid_price_config rl_normal rl_senior",
            "header_interlocution_normal bannerLayout diceImg tarotImg rlTalent",
            "homepage_header_new ll_call markMoreLayout ll_rank followLayout followerLayout avatar",
            "homepage_layout actionLayout iv_back iv_action",
            "hot_post_layout topLayout",
            "import_hasbirth_layout selectAllLayout",
            "item_accompany_chat audioLayout chatLayout",
            "item_chat_pay rl_container",
            "item_chat_recom iv_call",
            "item_diviner_list audioLayout",
            "item_footer_master_recomm_v2 audioAnswerLayout tipLayout",
            "item_forum_video iv_close",
            "item_give_list_layout tv_give",
            "item_recomm_master root",
            "item_validate_info itemView",
            "layout_four myconsult money_layout",
            "layout_live_list ll_filter",
            "layout_login_email iv_switch iv_agreement",
            "layout_login_phone iv_clear weixin_login iv_agreement",
            "layout_main bottom_home_layout bottom_birth_layout bottom_divine_layout bottom_gift_layout bottom_activity_layout bottom_center_layout bottom_home_icon bottom_birth_icon bottom_divine_icon bottom_gift_icon bottom_activity_icon bottom_center_icon",
            "layout_one_layout iv_back titleLayout",
            "layout_perfect_user avatar tv_birth",
            "layout_strategy_floating ll_strategy",
            "live_gift_num_poup ll_1000 ll_100 ll_10 ll_1 ll_66",
            "live_gifts_layout iv_close tv_gift_num tv_gift_do",
            "memory_layout iv_import_contact ll_import avatar",
            "more_layout invitelayout",
            "new_layout weixin_login iv_agreement",
            "new_phone_regist_layout agreeMentLayout getCode",
            "nim_message_activity iv_back avatar iv_call iv_action",
            "order_weixin_confirm image_hint",
            "pay_item_fragment rl_container",
            "pop_chat_action switchLayout",
            "question_list_audio_layout audioLayout",
            "recharge_layout iv_pay_close iv_back titleLayout",
            "recommend_layout recommLayout selectAllLayout",
            "selectbirthday cancel",
            "shoppingcar_rec_item cakeLayout",
            "subcription_layout iv_back tv_action",
            "takevideo_layout close beauty changeCamera flash",
            "tarotdetail_layout jieLayout shareLayout",
            "useragreement actionLayout titleLayout shareImgLayout searchLayout",
            "verifyphone btn_action",
            "view_set_birth iv_import_left iv_import_right",
            "wallet_layout iv_back",
            "who_remember_head iv_import_phone ll_query",
    };

    @Test
    public void tappedControlsAndContainersShowAtASizeAboveZero() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        String pkg = context.getPackageName();
        List<String> blank = new ArrayList<>();
        for (String line : TAPPED) {
            String[] names = line.split(" ");
            FrameLayout screen = new FrameLayout(context);
            LayoutInflater.from(context).inflate(context.getResources().getIdentifier(names[0], "layout", pkg), screen);
            List<View> tapped = new ArrayList<>();
            for (int i = 1; i < names.length; i++) {
                View v = screen.findViewById(context.getResources().getIdentifier(names[i], "id", pkg));
                tapped.add(v);
                // Shown as in the state whose code taps it.
                for (View p = v; p != screen; p = (View) p.getParent()) p.setVisibility(View.VISIBLE);
            }
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            for (int i = 0; i < tapped.size(); i++) {
                View v = tapped.get(i);
                boolean shows = v instanceof ViewGroup || v.getBackground() != null || (v instanceof ImageView ? ((ImageView) v).getDrawable() != null
                        : v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null));
                if (v.getWidth() == 0 || v.getHeight() == 0 || !shows) blank.add(names[0] + " " + names[i + 1]);
            }
        }
        assertEquals(blank.toString(), 0, blank.size());
    }
}
