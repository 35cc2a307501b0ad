package com.evlarix.bsbdj.fragement;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.evlarix.bsbdj.BirthInfoActivity;
import com.evlarix.bsbdj.FunsListActivity;
import com.evlarix.bsbdj.CenterAskOtherActivity;
import com.evlarix.bsbdj.ChatMessageActivity;
import com.evlarix.bsbdj.TaskCouponsActivity;
import com.evlarix.bsbdj.FateTestActivity;
import com.evlarix.bsbdj.LoginActivity;
import com.evlarix.bsbdj.RemindSettingActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.MySettingActivity;
import com.evlarix.bsbdj.UserQuestionActivity;
import com.evlarix.bsbdj.WalletActivity;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.entity.EventMatcher;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.CircleTransformation;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Home fragment with the user card, remind time and red-dot hints. Dot visibility uses the View
 * constants 8 (GONE) and 0 (VISIBLE).
 */
public class FourFragment extends BaseHomeFragment {
    @BindView(R.id.baby)
    ImageView avatar;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.myconsult)
    LinearLayout myconsult;
    @BindView(R.id.remindTime)
    TextView remindTime;
    @BindView(R.id.tv_chat_hint)
    TextView tvChatHint;
    @BindView(R.id.tv_myconsult_hint)
    TextView tvConsultHint;
    @BindView(R.id.tv_myask_hint)
    TextView tvMyaskHint;
    /**
     * Refreshes the chat dot (notice key 11) when the "com.octinn.login" broadcast arrives. The
     * broadcast is ignored while the host activity is finishing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (FourFragment.this.getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals("com.octinn.login")) {
                int count = MyApplication.getInstance().getNoticeCount(11);
                FourFragment.this.tvChatHint.setVisibility(count == 0 ? 8 : 0);
            }
        }
    };

    public static FourFragment newInstance() {
        return new FourFragment();
    }

    /**
     * "maintab_update_giftdot" refreshes both the ask and chat dots, while "REDDOT_MYCONSULT"
     * refreshes only the consult dot. Nothing happens while the activity is finishing.
     */
    @Subscribe
    public void onEvent(ApiResponse event) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (EventMatcher.matches(event, "maintab_update_giftdot")) {
            int cnt = UserPrefs.getMyAskHintCount(getActivity());
            this.tvMyaskHint.setVisibility(cnt == 0 ? 8 : 0);
            int count = MyApplication.getInstance().getNoticeCount(11);
            this.tvChatHint.setVisibility(count == 0 ? 8 : 0);
        } else if (EventMatcher.matches(event, "REDDOT_MYCONSULT")) {
            refreshConsultHint();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_four, null);
        ButterKnife.bind(this, view);
        // Exceptions from register are ignored, such as the one EventBus raises for a subscriber
        // that is already registered. The view is still returned.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.login");
        // The receiver is registered on the activity, so onDestroy unregisters it from the
        // activity as well.
        getActivity().registerReceiver(this.receiver, filter);
        return view;
    }

    @OnClick(R.id.LayoutCare)
    public void IntentToCare() {
        if (UserPrefs.isLoggedIn(getActivity())) {
            startActivity(new Intent(getActivity(), FunsListActivity.class));
            return;
        }
        // Duration 0 is Toast.LENGTH_SHORT. Logged-out users get this prompt and go to login
        // instead of the care list.
        Toast t = Toast.makeText(getActivity(), "请先登录", 0);
        t.show();
        VdsAgent.showToast(t);
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @OnClick(R.id.LayoutRemind)
    public void IntentToRemind() {
        getActivity().startActivity(new Intent(getActivity(), RemindSettingActivity.class));
    }

    @OnClick(R.id.card)
    public void loginOrNot() {
        if (UserPrefs.isLoggedIn(getActivity())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BirthInfoActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            return;
        }
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @OnClick(R.id.LayoutTools)
    public void IntentToTools() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FateTestActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.LayoutSetting)
    public void IntentToSetting() {
        startActivity(new Intent(getActivity(), MySettingActivity.class));
    }

    @OnClick(R.id.LayoutApp)
    public void IntentToApp() {
        // startActivity throws when no app handles the market URI. The exception message is then
        // shown as a short toast instead of crashing.
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast t = Toast.makeText(getActivity(), e.getMessage(), 0);
            t.show();
            VdsAgent.showToast(t);
        }
    }

    @OnClick(R.id.myconsult)
    public void gotoMyConsule() {
        startActivity(new Intent(getContext(), CenterAskOtherActivity.class));
        // The notice is cleared before refreshing, so the consult dot hides at once.
        MyApplication.getInstance().clearNotice(13);
        refreshConsultHint();
    }

    private void refreshConsultHint() {
        int count = MyApplication.getInstance().getNoticeCount(13);
        this.tvConsultHint.setVisibility(count > 0 ? 0 : 8);
    }

    @Override
    public void incrementLoadCount() {
        super.incrementLoadCount();
        startLoading();
    }

    /**
     * Each time loading begins, this starts the endless clover spin and re-reads the consult and
     * chat dots.
     */
    @Override
    public void startLoading() {
        super.startLoading();
        startCloverAnimation();
        refreshConsultHint();
        int count = MyApplication.getInstance().getNoticeCount(11);
        this.tvChatHint.setVisibility(count == 0 ? 8 : 0);
    }

    // Formats a minute count as hours and minutes; -1 means no time set.
    public String formatRemindTime(int minutes) {
        // For example, 125 gives "2时5分" and 60 gives "1时0分". Only -1 yields an empty string.
        return minutes == -1 ? "" : (minutes / 60) + "时" + (minutes % 60) + "分";
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshRemindTime();
        // On every resume the consult dot (key 13) is set from the NIM total unread count and then
        // redrawn.
        int unread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        MyApplication.getInstance().setNoticeCount(13, unread);
        refreshConsultHint();
        // The page name "four" must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart("four");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("four");
    }

    private void refreshRemindTime() {
        boolean isToggle = UserPrefs.isRemindOn();
        int duration = UserPrefs.getRemindMinute();

        // When reminders are off, the stored minutes are ignored and "关闭中" is shown.
        this.remindTime.setText(isToggle ? formatRemindTime(duration) : "关闭中");
    }

    /**
     * Logged-in users see their nickname with a gender sign (1 is ♂, any other value ♀) and their
     * avatar. An incomplete profile replaces the name with a prompt and hides info2. Logged-out
     * users get the placeholder background and no bitmap.
     */
    private void refreshUserInfo() {
        if (UserPrefs.isLoggedIn(getActivity())) {
            UserProfile user = MyApplication.getInstance().getUserProfile();
            TextView textView = this.info1;
            textView.setText(user.getNickname() + (user.getGender() == 1 ? " ♂" : " ♀"));
            this.info2.setText(user.getInfoLabel() + "|" + user.getInfoDetail());
            // Removes the placeholder background so it does not show behind the loaded avatar.
            this.avatar.setBackgroundResource(0);
            Glide.with(getActivity()).load(user.getAvatarUrl()).transform(new BitmapTransformation[]{new CircleTransformation(getActivity())}).placeholder(R.drawable.baby).into(this.avatar);
            if (AppUtils.isProfileComplete()) {
                this.info2.setVisibility(0);
                return;
            }
            this.info1.setText("请完善资料");
            this.info2.setVisibility(8);
            return;
        }
        this.info1.setText("注册/登录");
        this.info2.setText("你的运势小顾问");
        this.avatar.setBackgroundResource(R.drawable.baby);
        this.avatar.setImageBitmap(null);
    }

    /**
     * Clears any animation on the clover view when loading ends. Returns early if there is no view
     * or no clover.
     */
    @Override
    public void onLoaded() {
        super.onLoaded();
        if (getView() == null) {
            return;
        }
        ImageView avatar = (ImageView) getView().findViewById(R.id.clover);
        if (avatar != null) {
            avatar.clearAnimation();
        }
    }

    @OnClick(R.id.mychat)
    public void gotoChat() {
        Intent i = new Intent(getContext(), ChatMessageActivity.class);
        getContext().startActivity(i);
        // Clears notice key 11 and hides the chat dot immediately rather than waiting for the next
        // refresh.
        MyApplication.getInstance().clearNotice(11);
        this.tvChatHint.setVisibility(8);
    }

    @OnClick(R.id.money_layout)
    public void gotoWallet() {
        MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "coupon");
        Intent intent = new Intent();
        // 536870912 is FLAG_ACTIVITY_SINGLE_TOP, and 262144 is FLAG_ACTIVITY_NO_USER_ACTION.
        intent.addFlags(536870912);
        intent.addFlags(262144);
        // Logged-out users are sent to the coupon screen instead of the wallet.
        if (MyApplication.getInstance().isLoggedIn()) {
            intent.setClass(getActivity(), WalletActivity.class);
        } else {
            intent.setClass(getActivity(), TaskCouponsActivity.class);
        }
        startActivity(intent);
    }

    @OnClick(R.id.myask)
    public void gotoAsk() {
        Intent i = new Intent(getContext(), UserQuestionActivity.class);
        getContext().startActivity(i);
        // Resetting the stored count keeps the ask dot hidden on the next "maintab_update_giftdot"
        // event.
        UserPrefs.setMyAskHintCount(getActivity(), 0);
        this.tvMyaskHint.setVisibility(8);
    }

    /**
     * Requires a created view, because getView() is not checked here. The clover makes one full
     * turn every 10 seconds and repeats forever (-1 is ObjectAnimator.INFINITE).
     */
    private void startCloverAnimation() {
        ImageView avatar = (ImageView) getView().findViewById(R.id.clover);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(avatar, "rotation", 0.0f, 360.0f);
        translationX.setDuration(10000L);
        translationX.setRepeatCount(-1);
        translationX.start();
    }

    @Override
    public void onDestroy() {
        // Skipped when detached. Exceptions from either unregister call are swallowed.
        super.onDestroy();
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(this.receiver);
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
        }
    }
}
