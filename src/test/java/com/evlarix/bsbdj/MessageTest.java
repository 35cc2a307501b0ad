package com.evlarix.bsbdj;

import com.google.firebase.messaging.RemoteMessage;
import com.evlarix.bsbdj.service.MyFirebaseMessagingService;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlarix.bsbdj.fragement.ChatFragment;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.netease.nimlib.sdk.LocalNim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, private chat, system messages, paid voice calls and what follows them. */
public class MessageTest extends AppTestBase {
    static final String MASTER = "102";

    private Application app;

    @Before
    public void signedOutOfIm() {
        app = RuntimeEnvironment.getApplication();
        LocalNim.setStatus(StatusCode.UNLOGIN);
        // one voice engine per process: a fresh start has none in a channel
        io.agora.rtc.RtcEngine.destroy();
    }

    /** Lets delayed work (the IM login waits 3 s) run until the condition holds. */
    void waitIdling(String what, java.util.function.BooleanSupplier done) {
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the confirming (right-most) button of a DialogHelper2 dialog. */
    void confirm(android.app.Dialog dialog) {
        ViewGroup buttons = dialog.findViewById(R.id.button_area);
        click(buttons.getChildAt(buttons.getChildCount() - 1));
    }

    /** The chat screen as IMChatActivity.openChat starts it from the main screen (messages tab, a profile, ...). */
    IMChatActivity openChat(String account) {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        IMChatActivity.openChat(main, account);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
    }

    /** Lets the chat screen sign in to IM and load the other side's profile (again after the sign-in). */
    void ready(IMChatActivity chat, String name) {
        TextView title = chat.findViewById(com.netease.nim.uikit.R.id.tv_name);
        waitIdling("the chat's profile", () -> NIMClient.getStatus() == StatusCode.LOGINED && name.equals(title.getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle(500);
    }

    /**
     * The RTM manager is a process singleton; in this test JVM it outlives the Application of earlier
     * tests, and its call handler keeps that one's context. Point it at this test's application, as
     * a fresh process would have it.
     */
    void pointRtmCallsAtThisApp() throws Exception {
        Object manager = com.evlarix.bsbdj.utils.rtm.RtmManager.obtainInstance();
        java.lang.reflect.Field handlerField = manager.getClass().getDeclaredField("eventListener");
        handlerField.setAccessible(true);
        Object handler = handlerField.get(manager);
        java.lang.reflect.Field context = handler.getClass().getDeclaredField("context");
        context.setAccessible(true);
        context.set(handler, app);
    }

    /** Whether an RTM user is signed in, as a peer's client sees it. */
    static boolean rtmOnline(io.agora.rtm.RtmClient asker, String uid) {
        java.util.Map<String, Boolean> answer = new java.util.HashMap<>();
        asker.queryPeersOnlineStatus(java.util.Collections.singleton(uid), new io.agora.rtm.ResultCallback<java.util.Map<String, Boolean>>() {
            public void onSuccess(java.util.Map<String, Boolean> status) { answer.putAll(status); }
            public void onFailure(io.agora.rtm.ErrorInfo error) { }
        });
        ShadowLooper.idleMainLooper();
        return Boolean.TRUE.equals(answer.get(uid));
    }

    @Test
    public void messagesTabShowsSystemBoxAndRecentChats() throws Exception {
        JSONObject me = signIn("13800000001");
        server.store.notify(me.getString("uid"), "sys", "提问回复", "你的提问已被回答", "");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_gift_layout));
        ChatFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ChatFragment) tab = (ChatFragment) f;
        View v = tab.getView();
        TextView sysMsg = v.findViewById(R.id.tvSysMsg);
        waitFor("the message box", () -> sysMsg.getText().toString().equals("你的提问已被回答"));
        assertEquals("系统通知", ((TextView) v.findViewById(R.id.tvSysTitle)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.sysDot).getVisibility());

        waitIdling("IM login and the recent chats", () -> NIMClient.getStatus() == StatusCode.LOGINED
                && find(v.findViewById(R.id.fragment), ListView.class) != null);
        LocalNim.receiveText(MASTER, "明心", "你好，在吗");
        ListView recents = find(v.findViewById(R.id.fragment), ListView.class);
        waitIdling("the recent chat", () -> recents.getAdapter().getCount() == 1);
        recents.performItemClick(null, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MASTER, chat.getStringExtra("account"));

        click(v.findViewById(R.id.sysLayout));
        assertEquals(View.GONE, v.findViewById(R.id.sysDot).getVisibility());
        assertEquals(SysMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privateChatSpendsTheQuotaAndFollowingRaisesIt() throws Exception {
        JSONObject me = signIn("13800000002");
        IMChatActivity chat = openChat(MASTER);
        ready(chat, "明心");
        TextView tip = chat.findViewById(R.id.tv_tip);
        assertEquals("可以发送3条私信，关注后可再发10条", tip.getText().toString());

        View input = chat.getMessageFragment().getView();
        find(input, EditText.class).setText("想问问事业");
        click(find(input, Button.class));
        assertEquals("可以发送2条私信，关注后可再发10条", tip.getText().toString());

        click(chat.findViewById(R.id.tv_follow));
        waitFor("the raised quota", () -> tip.getText().toString().equals("今天您可以向Ta发送10条私信"));
        assertNotNull(server.store.get("follows", me.getString("uid") + ">" + MASTER));
        assertEquals(View.GONE, chat.findViewById(R.id.tv_follow).getVisibility());

        // the master's own IM account got the message, unread
        NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).login(new com.netease.nimlib.sdk.auth.LoginInfo(MASTER, "token"));
        java.util.List<com.netease.nimlib.sdk.msg.model.IMMessage> got = NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .queryMessageListBlock(me.getString("uid"), com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        assertEquals("想问问事业", got.get(got.size() - 1).getContent());
    }

    @Test
    public void blacklistDropsTheSendersMessagesAndReportReachesTheServer() throws Exception {
        JSONObject me = signIn("13800000003");
        IMChatActivity chat = openChat(MASTER);
        ready(chat, "明心");

        click(chat.findViewById(R.id.iv_action));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("加入黑名单", ((TextView) popup.findViewById(R.id.tv_black)).getText().toString());
        click(popup.findViewById(R.id.tv_black));
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList(MASTER));
        int shown = find(chat.getMessageFragment().getView(), ListView.class).getAdapter().getCount();
        LocalNim.receiveText(MASTER, "明心", "在吗");
        assertEquals(shown, find(chat.getMessageFragment().getView(), ListView.class).getAdapter().getCount());

        click(chat.findViewById(R.id.iv_action));
        TextView unblock = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_black);
        assertEquals("移出黑名单", unblock.getText().toString());
        click(unblock);
        assertFalse(NIMClient.getService(FriendService.class).isInBlackList(MASTER));

        click(chat.findViewById(R.id.iv_action));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_abuse));
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.btn_tip_off));
        assertEquals("举报内容不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edit_tip_off)).setText("骚扰");
        click(report.findViewById(R.id.btn_tip_off));
        waitFor("the report", () -> server.store.rows("reports", r -> true).size() == 1);
        JSONObject stored = server.store.rows("reports", r -> true).get(0);
        assertEquals(MASTER, stored.getString("target"));
        assertEquals("骚扰", stored.getString("content"));
        assertFalse(report.isShowing());
    }

    @Test
    public void systemMessagesListAndClearingMarksThemRead() throws Exception {
        JSONObject me = signIn("13800000004");
        String uid = me.getString("uid");
        server.store.notify(uid, "sys", "获赠连麦时长", "明心 送了你10分钟连麦时长", "");
        server.store.notify(uid, "sys", "提问回复", "你的提问已被回答", "");
        Intent open = new Intent(app, SysMsgActivity.class).putExtra("r", "msgtab");
        SysMsgActivity sys = Robolectric.buildActivity(SysMsgActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView list = sys.findViewById(R.id.listMsg);
        waitFor("the messages", () -> texts(sys.getWindow().getDecorView()).contains("明心 送了你10分钟连麦时长"));
        assertTrue(texts(sys.getWindow().getDecorView()).contains("你的提问已被回答"));

        click(sys.findViewById(R.id.tvClear));
        com.aspsine.irecyclerview.IRecyclerView shown = sys.findViewById(R.id.listMsg);
        waitFor("the cleared list", () -> shown.getIAdapter().getItemCount() == 0);
        assertTrue(server.store.rows("notices", n -> n.optInt("read") == 0).isEmpty());
    }

    /** A master's phone: signed in to RTM, it hears call invitations and answers them. */
    static class MasterPhone implements io.agora.rtm.RtmCallEventListener {
        final io.agora.rtm.RtmClient client;
        volatile io.agora.rtm.RemoteInvitation ringing;
        volatile io.agora.rtm.LocalInvitation answered;

        final String uid;

        MasterPhone(String uid) {
            this.uid = uid;
            client = io.agora.rtm.RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new LiveTest.NoClientEvents());
            client.getRtmCallManager().setEventListener(this);
            client.login("token", uid, null);
            ShadowLooper.idleMainLooper();
        }

        /** Answers the ringing call and joins its channel. */
        void accept() {
            client.getRtmCallManager().acceptRemoteInvitation(ringing, null);
            ShadowLooper.idleMainLooper();
            io.agora.rtc.RtcEngine.remoteUserJoined(ringing.getChannelId(), Integer.parseInt(uid));
        }

        /** Calls a user of the app, as a master's app does after the server opened the call. */
        void call(String uid, String channel, String extras) {
            io.agora.rtm.LocalInvitation invitation = client.getRtmCallManager().createLocalInvitation(uid);
            invitation.setChannelId(channel);
            invitation.setContent(extras);
            client.getRtmCallManager().sendLocalInvitation(invitation, null);
            ShadowLooper.idleMainLooper();
        }

        void hangUp() {
            client.logout(null);
            ShadowLooper.idleMainLooper();
        }

        public void onLocalInvitationReceivedByPeer(io.agora.rtm.LocalInvitation i) { }
        public void onLocalInvitationAccepted(io.agora.rtm.LocalInvitation i, String response) { answered = i; }
        public void onLocalInvitationRefused(io.agora.rtm.LocalInvitation i, String response) { answered = i; }
        public void onLocalInvitationCanceled(io.agora.rtm.LocalInvitation i) { }
        public void onLocalInvitationFailure(io.agora.rtm.LocalInvitation i, int errorCode) { }
        public void onRemoteInvitationReceived(io.agora.rtm.RemoteInvitation i) { ringing = i; }
        public void onRemoteInvitationAccepted(io.agora.rtm.RemoteInvitation i) { }
        public void onRemoteInvitationRefused(io.agora.rtm.RemoteInvitation i) { }
        public void onRemoteInvitationCanceled(io.agora.rtm.RemoteInvitation i) { }
        public void onRemoteInvitationFailure(io.agora.rtm.RemoteInvitation i, int errorCode) { }
    }

    /** A signed-in caller whose free first call with the master is used, with a balance in hundredths. */
    JSONObject paidCaller(String phone, long balance) throws Exception {
        JSONObject me = signIn(phone);
        server.store.insert("calls", new JSONObject().put("uid", me.getString("uid")).put("expert", MASTER).put("duration", 60).put("state", "ended"));
        return me.put("balance", balance);
    }

    /** From the chat with a master: the call button, the consent dialog, the server's call and the invitation. */
    /** The recharge screen's intent, once the activity has started it. */
    Intent rechargeStarted(android.app.Activity from) {
        Intent[] recharge = {null};
        waitFor("the recharge screen", () -> (recharge[0] = shadowOf(from).getNextStartedActivity()) != null
                && recharge[0].getComponent() != null && recharge[0].getComponent().getClassName().equals(RechargeActivity.class.getName()));
        return recharge[0];
    }

    /** A call from the chat to MASTER that the master's phone takes, once it shows as connected. */
    org.robolectric.android.controller.ActivityController<VoiceActivity> connectedCall(MasterPhone master) throws Exception {
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller = callFromChat(MASTER);
        waitIdling("the invitation", () -> master.ringing != null);
        master.accept();
        waitIdling("the connected call", () -> controller.get().findViewById(R.id.rl_calling).getVisibility() == View.VISIBLE);
        return controller;
    }

    org.robolectric.android.controller.ActivityController<VoiceActivity> callFromChat(String master) {
        IMChatActivity chat = openChat(master);
        ready(chat, "明心");
        View callButton = chat.findViewById(com.netease.nim.uikit.R.id.iv_call);
        assertEquals(View.VISIBLE, callButton.getVisibility());
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        click(callButton);
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), call.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<VoiceActivity> voice =
                Robolectric.buildActivity(VoiceActivity.class, call).setup();
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        click(consent.findViewById(R.id.tb));
        click(consent.findViewById(R.id.btn_continue));
        return voice;
    }

    @Test
    public void outgoingCallIsBilledPerStartedMinuteAfterTheFreeTime() throws Exception {
        JSONObject me = signIn("13800000005");
        me.put("balance", 3000);
        MasterPhone master = new MasterPhone(MASTER);
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller = callFromChat(MASTER);
        VoiceActivity voice = controller.get();
        waitIdling("the invitation", () -> master.ringing != null);
        JSONObject call = server.store.rows("calls", c -> true).get(0);
        assertEquals(call.getString("channel"), master.ringing.getChannelId());
        master.accept();
        waitIdling("the connected call", () -> voice.findViewById(R.id.rl_calling).getVisibility() == View.VISIBLE);
        waitFor("the server's connected mark", () -> "connected".equals(call.optString("state")));

        server.store.clock = java.time.Clock.offset(server.store.clock, java.time.Duration.ofSeconds(290));
        click(voice.findViewById(R.id.btn_calling_off));
        waitFor("the bill", () -> server.store.user(MASTER).optLong("balance") > 0);
        // about 290 s, of which the new user's first 180 s are free: 2 started minutes at 500
        assertEquals(1000, call.getLong("cost"));
        assertEquals(2000, me.getLong("balance"));
        assertEquals(1000, server.store.user(MASTER).getLong("balance"));
        assertTrue(voice.isFinishing());

        controller.pause().stop().destroy();
        Intent next = shadowOf(voice).getNextStartedActivity();
        assertEquals(com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity.class.getName(), next.getComponent().getClassName());
        master.hangUp();
    }

    /** A paid call counts down from the seconds the server sent and ends once the server says they are used up. */
    @Test
    public void paidCallRunsOnTheServersTimeUntilItIsUsedUp() throws Exception {
        // the free first call is used: 30.00 at 4.00 a minute pays for 450 s
        paidCaller("13800000011", 3000);
        server.store.user(MASTER).put("price", 400);
        MasterPhone master = new MasterPhone(MASTER);
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller = callFromChat(MASTER);
        VoiceActivity voice = controller.get();
        waitIdling("the invitation", () -> master.ringing != null);
        master.accept();
        waitFor("the first balance poll", () -> server.requests("GET /chat/call/balance") == 1);
        settle(1500);
        assertFalse(voice.isFinishing());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rl_calling).getVisibility());
        java.lang.reflect.Field countdown = VoiceActivity.class.getDeclaredField("remainingSeconds");
        countdown.setAccessible(true);
        int left = countdown.getInt(voice);
        assertTrue("counts down from 450 s: " + left, left > 440 && left <= 450);

        // back from the recharge screen the app asks again, after the 450 s went by
        click(voice.findViewById(R.id.btn_pay));
        Intent recharge = rechargeStarted(voice);
        server.store.clock = java.time.Clock.offset(server.store.clock, java.time.Duration.ofSeconds(450));
        shadowOf(voice).receiveResult(recharge, android.app.Activity.RESULT_OK, null);
        waitIdling("the call ended", voice::isFinishing);
        controller.pause().stop().destroy();
        master.hangUp();
    }

    /** A paid call whose time is used up when it is first polled, once connected, ends there. */
    @Test
    public void paidCallWithNoTimeLeftAtItsFirstPollEnds() throws Exception {
        paidCaller("13800000016", 3000);
        server.route("GET /chat/call/balance", r -> stubserver.StubServer.obj("status", 1, "msg", "余额不足一分钟，请及时充值", "time", 0));
        MasterPhone master = new MasterPhone(MASTER);
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller = callFromChat(MASTER);
        waitIdling("the invitation", () -> master.ringing != null);
        master.accept();
        waitIdling("the call ended", controller.get()::isFinishing);
        settle(1500); // no countdown runs on
        controller.pause().stop().destroy();
        master.hangUp();
    }

    /** After a paid call of twelve minutes the caller rates it, ticks "follow", and follows the master. */
    @Test
    public void ratingALongPaidCallFollowsTheMaster() throws Exception {
        JSONObject me = paidCaller("13800000012", 10000);
        MasterPhone master = new MasterPhone(MASTER);
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller = connectedCall(master);
        VoiceActivity voice = controller.get();
        java.lang.reflect.Field talked = VoiceActivity.class.getDeclaredField("elapsedSeconds");
        talked.setAccessible(true);
        talked.setInt(voice, 12 * 60); // the call's clock after twelve minutes
        click(voice.findViewById(R.id.btn_calling_off));
        controller.pause().stop().destroy();
        MarkVoiceActivity rate = follow(voice, MarkVoiceActivity.class);
        View root = rate.getWindow().getDecorView();
        waitFor("the keywords", () -> server.requests("GET /chat/marking/keywords") == 1);
        settle(300);
        ((com.evlarix.bsbdj.view.ColoredRatingBar) root.findViewById(R.id.descRating)).setRating(5);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the rating's layout animations
        waitFor("the positive keywords", () -> QuestionTest.textView(root, "专业") != null);
        click(QuestionTest.textView(root, "专业"));
        click(root.findViewById(R.id.ll_follow));
        click(root.findViewById(R.id.btnCommit));
        String follow = me.getString("uid") + ">" + MASTER;
        waitFor("the follow stored", () -> server.store.get("follows", follow) != null);
        master.hangUp();
    }

    /** Recharging during a call started from the recommendations hands the recharge screen the master's price. */
    @Test
    public void rechargeDuringACallFromTheRecommendationsGetsTheMastersPrice() throws Exception {
        signIn("13800000013");
        com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity recommend = recommendations(Robolectric.buildActivity(MainFrameActivity.class).setup().get());
        click(((androidx.recyclerview.widget.RecyclerView) recommend.findViewById(R.id.rcy_recom)).getChildAt(0).findViewById(R.id.iv_call));
        VoiceActivity voice = follow(recommend, VoiceActivity.class);
        click(voice.findViewById(R.id.btn_pay));
        Intent recharge = rechargeStarted(voice);
        int yuanPerMinute = server.store.user(voice.getIntent().getStringExtra("account")).getInt("price") / 100;
        assertEquals(yuanPerMinute, recharge.getIntExtra("value", 0));
    }

    /** In a connected call the recharge button opens the recharge grid; a tapped channel pays the chosen option (Alipay unpaid: balance kept). */
    @Test
    public void rechargeGridDuringAConnectedCallPaysTheChosenOptionThroughATappedChannel() throws Exception {
        JSONObject me = paidCaller("13800000014", 3000);
        MasterPhone master = new MasterPhone(MASTER);
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller = connectedCall(master);
        VoiceActivity voice = controller.get();
        click(voice.findViewById(R.id.btn_pay));
        Intent open = rechargeStarted(voice);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, open).setup().get();
        android.widget.GridView options = recharge.findViewById(R.id.gv_price);
        ListView channels = recharge.findViewById(R.id.lv_pay);
        waitFor("the pay channels", () -> channels.getAdapter() != null);
        java.util.List<String> minutes = new java.util.ArrayList<>(), names = new java.util.ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) minutes.add(texts(options.getAdapter().getView(i, null, options)).get(0));
        for (int i = 0; i < channels.getAdapter().getCount(); i++) names.addAll(texts(channels.getAdapter().getView(i, null, channels)));
        assertEquals(java.util.List.of("30分钟", "50分钟", "100分钟"), minutes);
        assertEquals(java.util.List.of("微信支付", "支付宝", "网页支付", "OPPO支付"), names);
        click(options.getAdapter().getView(1, null, options).findViewById(R.id.rl_container)); // 50 minutes
        click(channels.getAdapter().getView(names.indexOf("支付宝"), null, channels));
        waitFor("the unpaid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.store.rows("orders", o -> "recharge".equals(o.optString("kind"))).get(0);
        assertEquals(50 * (server.store.user(MASTER).getInt("price") / 100) * 100, order.getLong("price"));
        assertEquals(1, order.getInt("status"));
        assertEquals(3000, me.getLong("balance"));
        controller.pause().stop().destroy();
        master.hangUp();
    }

    @Test
    public void callNeedsAnOnlineMasterAndEnoughBalance() throws Exception {
        // After the free first call, 100 does not buy a minute at 500: the no-money dialog offers the recharge
        paidCaller("13800000006", 100);
        new MasterPhone(MASTER);
        VoiceActivity voice = callFromChat(MASTER).get();
        waitIdling("the no-money dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_hinth) != null);
        android.app.Dialog noMoney = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值", ((TextView) noMoney.findViewById(R.id.tv_hinth)).getText().toString());
        assertEquals(1, server.store.rows("calls", c -> true).size());
        click(noMoney.findViewById(R.id.btn_pay));
        Intent recharge = rechargeStarted(voice);

        // a master who stopped taking calls offers no call button
        server.store.user(MASTER).put("chat_status", 0);
        IMChatActivity chat = openChat(MASTER);
        ready(chat, "明心");
        assertEquals(View.GONE, chat.findViewById(com.netease.nim.uikit.R.id.iv_call).getVisibility());
    }

    @Test
    public void incomingCallIsAnswered() throws Exception {
        JSONObject me = signIn("13800000007");
        Robolectric.buildActivity(MainFrameActivity.class).setup();
        boolean rtmService = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            rtmService |= started.getComponent().getClassName().equals(com.evlarix.bsbdj.service.RTMService.class.getName());
        }
        assertTrue("the main screen starts the RTM service", rtmService);
        pointRtmCallsAtThisApp();
        MasterPhone master = new MasterPhone(MASTER);
        String myUid = me.getString("uid");
        waitIdling("the app's RTM sign-in", () -> rtmOnline(master.client, myUid));
        master.call(me.getString("uid"), "chIncoming", new JSONObject().put("nickname", "明心").put("avatar", "").put("toToken", "tk").toString());
        waitIdling("the ringing screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(0, ring.getIntExtra("calltype", -1));
        assertEquals(MASTER, ring.getStringExtra("account"));
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.android.controller.ActivityController<VoiceActivity> controller =
                Robolectric.buildActivity(VoiceActivity.class, ring).setup();
        VoiceActivity voice = controller.get();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rl_callme).getVisibility());
        assertTrue(voice.findViewById(R.id.btn_call_on).isShown());
        assertFalse("no in-call buttons while ringing", voice.findViewById(R.id.btn_calling_off).isShown());
        assertEquals("明心", ((TextView) voice.findViewById(R.id.tv_name)).getText().toString());

        click(voice.findViewById(R.id.btn_call_on));
        waitIdling("the master hears the answer", () -> master.answered != null);
        io.agora.rtc.RtcEngine.remoteUserJoined("chIncoming", Integer.parseInt(MASTER));
        waitIdling("the connected call", () -> voice.findViewById(R.id.rl_calling).getVisibility() == View.VISIBLE);
        click(voice.findViewById(R.id.btn_calling_off));
        assertTrue(voice.isFinishing());
        controller.pause().stop().destroy();
        master.hangUp();
    }

    @Test
    public void missedCallOffersToLeaveAMessage() throws Exception {
        signIn("13800000008");
        Intent open = new Intent(app, VoiceGoToChatActivity.class).putExtra("uid", MASTER);
        VoiceGoToChatActivity prompt = Robolectric.buildActivity(VoiceGoToChatActivity.class, open).setup().get();
        waitFor("the master's IM account", () -> server.requests("GET /im/account") == 1);
        settle(200);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("很抱歉没有接通，给陪伴师留言吧，会及时回复你"));
        confirm(dialog);
        Intent chat = shadowOf(prompt).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MASTER, chat.getStringExtra("account"));
    }

    /** The recommendations as a finished call opens them, listed. */
    com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity recommendations(MainFrameActivity main) {
        com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity.launch("voice", main);
        Intent open = shadowOf(main).getNextStartedActivity();
        com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity recommend =
                Robolectric.buildActivity(com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView list = recommend.findViewById(R.id.rcy_recom);
        waitFor("the recommendations", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        return recommend;
    }

    @Test
    public void recommendationsAfterACallListOnlineMasters() throws Exception {
        signIn("13800000009");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        recommendations(main);
        // shown once per four hours
        com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity.launch("voice", main);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serviceChatFinishesThePaidOrder() throws Exception {
        JSONObject me = signIn("13800000010");
        JSONObject order = server.store.newOrder(me, "divination", 1990, "塔罗感情解读").put("master", "101");
        server.store.confirmPayment(order.getString("id"), "external");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        IMChatActivity.openChatForOrder(main, "101", order.getString("id"));
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View finish = chat.findViewById(R.id.btn_finishServer);
        waitIdling("the service actions", () -> finish.getVisibility() == View.VISIBLE);

        click(finish);
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        assertEquals("结束并评价(5s)", confirm.getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("结束并评价", confirm.getText().toString());
        click(confirm);
        waitFor("the finished order", () -> "finished".equals(order.optString("step")));
        waitIdling("the rating screen", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent rate = shadowOf(chat).getNextStartedActivity();
        assertEquals(MasterEvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(order.getString("id"), rate.getStringExtra("orderId"));
    }

    @Test
    public void pushWithoutALinkOpensTheMessageCenterWhenTapped() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals("Firebase finds the service", MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(java.util.Collections.singletonMap("content", "你有一条新消息"), null));
        ShadowLooper.idleMainLooper();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        assertNotNull(Robolectric.buildActivity(MessageCenterActivity.class, tap).setup().get());
    }
}
