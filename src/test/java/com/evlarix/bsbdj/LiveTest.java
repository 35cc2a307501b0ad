package com.evlarix.bsbdj;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.fragement.LiveFragment;
import com.evlarix.bsbdj.fragement.LiveListFragment;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live list, live rooms, gifts, voice changer and free time, short video. */
public class LiveTest extends AppTestBase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // one video engine per process: a fresh start has none in a channel
        io.agora.rtc.RtcEngine.destroy();
    }

    void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The live tab's list page, once the tab (shown when the server's config enables it) has set it up. */
    LiveListFragment openLiveTab(MainFrameActivity main) {
        click(main.findViewById(R.id.bottom_birth_layout));
        LiveFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof LiveFragment) tab = (LiveFragment) f;
        LiveFragment live = tab;
        waitFor("the live pages", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return !live.getChildFragmentManager().getFragments().isEmpty()
                    && live.getChildFragmentManager().getFragments().get(0).getView() != null;
        });
        return (LiveListFragment) live.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void liveListFiltersAndOpensARoom() throws Exception {
        signIn("13900000001");
        UserPrefs.saveConfigData("{\"birth_tab\":1}");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        LiveListFragment list = openLiveTab(main);
        IRecyclerView rooms = list.getView().findViewById(R.id.icv);
        RecyclerView filters = list.getView().findViewById(R.id.rcv_filter);
        waitFor("two live rooms and the filters", () -> rooms.getIAdapter().getItemCount() == 2
                && filters.getAdapter().getItemCount() == 5);
        waitFor("the banner", () -> list.getView().findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);

        click(list.getView().findViewById(R.id.ll_filter));
        assertEquals(View.VISIBLE, filters.getVisibility());
        RecyclerView.ViewHolder love = filters.getAdapter().createViewHolder(filters, 0);
        filters.getAdapter().bindViewHolder(love, 1);
        click(love.itemView);
        assertEquals("感情", ((TextView) list.getView().findViewById(R.id.tv_all)).getText().toString());
        waitFor("the love-topic rooms", () -> server.requests("GET /live/list") == 2 && rooms.getIAdapter().getItemCount() == 1);

        RecyclerView.ViewHolder row = rooms.getIAdapter().createViewHolder(rooms, 0);
        rooms.getIAdapter().bindViewHolder(row, 0);
        assertEquals("星语老师", ((TextView) row.itemView.findViewById(R.id.tv_live_name)).getText().toString());
        row.itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals("live", room.getData().getHost());
        assertTrue(room.getData().getQueryParameter("intent").contains("live101"));
    }

    @Test
    public void aLiveRoomWithoutTagsIsListed() throws Exception {
        signIn("13900000001");
        server.store.user("101").getJSONObject("live").put("tag", new org.json.JSONArray());
        UserPrefs.saveConfigData("{\"birth_tab\":1}");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        IRecyclerView rooms = openLiveTab(main).getView().findViewById(R.id.icv);
        waitFor("the live rooms", () -> rooms.getIAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = rooms.getIAdapter().createViewHolder(rooms, 0);
        rooms.getIAdapter().bindViewHolder(row, 0);
        assertEquals("星语老师", ((TextView) row.itemView.findViewById(R.id.tv_live_name)).getText().toString());
    }

    /** A master opens their own room from the live list and hosts it. */
    @Test
    public void masterHostsTheirOwnRoomFromTheLiveList() throws Exception {
        logInAs("103");
        UserPrefs.saveConfigData("{\"birth_tab\":1}");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        IRecyclerView rooms = openLiveTab(main).getView().findViewById(R.id.icv);
        waitFor("the live rooms", () -> rooms.getIAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = rooms.getIAdapter().createViewHolder(rooms, 0);
        rooms.getIAdapter().bindViewHolder(row, 1);
        assertEquals("小满", ((TextView) row.itemView.findViewById(R.id.tv_live_name)).getText().toString());
        row.itemView.performClick();
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View channel = channelOf(room).getView();
        assertEquals(View.VISIBLE, channel.findViewById(R.id.iv_change_voice).getVisibility());
        assertEquals(View.VISIBLE, channel.findViewById(R.id.tv_give).getVisibility());
    }

    /** Another client of the room (the anchor or a viewer), signed in to RTM and in the channel. */
    static class Peer {
        final io.agora.rtm.RtmClient client;
        final io.agora.rtm.RtmChannel channel;
        final java.util.List<JSONObject> heard = new java.util.concurrent.CopyOnWriteArrayList<>();

        Peer(String uid, String channelId) {
            client = io.agora.rtm.RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new NoClientEvents());
            client.login("token", uid, null);
            channel = client.createChannel(channelId, new ChannelEvents(heard));
            ShadowLooper.idleMainLooper();
            channel.join(null);
            ShadowLooper.idleMainLooper();
        }

        void say(String json) {
            io.agora.rtm.RtmMessage m = client.createMessage();
            m.setText(json);
            channel.sendMessage(m, new io.agora.rtm.SendMessageOptions(), null);
            ShadowLooper.idleMainLooper();
        }

        void leave() {
            client.logout(null);
            ShadowLooper.idleMainLooper();
        }
    }

    static class ChannelEvents implements io.agora.rtm.RtmChannelListener {
        final java.util.List<JSONObject> heard;

        ChannelEvents(java.util.List<JSONObject> heard) {
            this.heard = heard;
        }

        public void onMemberCountUpdated(int i) { }
        public void onAttributesUpdated(java.util.List<io.agora.rtm.RtmChannelAttribute> list) { }
        public void onMessageReceived(io.agora.rtm.RtmMessage m, io.agora.rtm.RtmChannelMember member) {
            try {
                heard.add(new JSONObject(m.getText()));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        public void onImageMessageReceived(io.agora.rtm.RtmImageMessage m, io.agora.rtm.RtmChannelMember member) { }
        public void onFileMessageReceived(io.agora.rtm.RtmFileMessage m, io.agora.rtm.RtmChannelMember member) { }
        public void onMemberJoined(io.agora.rtm.RtmChannelMember member) { }
        public void onMemberLeft(io.agora.rtm.RtmChannelMember member) { }
    }

    static class NoClientEvents implements io.agora.rtm.RtmClientListener {
        public void onConnectionStateChanged(int state, int reason) { }
        public void onMessageReceived(io.agora.rtm.RtmMessage m, String peerId) { }
        public void onImageMessageReceivedFromPeer(io.agora.rtm.RtmImageMessage m, String peerId) { }
        public void onFileMessageReceivedFromPeer(io.agora.rtm.RtmFileMessage m, String peerId) { }
        public void onMediaUploadingProgress(io.agora.rtm.RtmMediaOperationProgress p, long id) { }
        public void onMediaDownloadingProgress(io.agora.rtm.RtmMediaOperationProgress p, long id) { }
        public void onTokenExpired() { }
        public void onPeersOnlineStatusChanged(java.util.Map<String, Integer> map) { }
    }

    /** The room as the live list's link opens it (AppUtils.openUri of the room's uri). */
    LiveRoomActivity openRoom(String channel, int role, int anchor) throws Exception {
        return roomController(channel, role, anchor).get();
    }

    /** openRoom's room with its lifecycle, to send it to the background. */
    org.robolectric.android.controller.ActivityController<LiveRoomActivity> roomController(String channel, int role, int anchor) throws Exception {
        String json = new JSONObject().put("channel", channel).put("role", role).put("broadcasterUid", anchor)
                .put("liveMode", 1).put("token", "t").toString();
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://live?intent=" + android.net.Uri.encode(json)))
                .setPackage(app.getPackageName());
        return Robolectric.buildActivity(LiveRoomActivity.class, open).setup();
    }

    /** The lines of the room's barrage page. */
    static java.util.List<String> barrageOf(LiveRoomActivity room) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof com.evlarix.bsbdj.fragement.LiveBarrageFragment)) continue;
            RecyclerView list = (RecyclerView) f.getView();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(h, i);
                lines.add(((TextView) h.itemView).getText().toString());
            }
        }
        return lines;
    }

    com.evlarix.bsbdj.fragement.LiveChannelFragment channelOf(LiveRoomActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.evlarix.bsbdj.fragement.LiveChannelFragment) return (com.evlarix.bsbdj.fragement.LiveChannelFragment) f;
        }
        return null;
    }

    @Test
    public void viewerWatchesChatsAndLeavesTheRoom() throws Exception {
        JSONObject me = signIn("13900000002");
        Peer anchor = new Peer("101", "live101");
        LiveRoomActivity room = openRoom("live101", 2, 101);
        View channel = channelOf(room).getView();
        waitFor("the anchor's name", () -> ((TextView) channel.findViewById(R.id.tv_anchorName)).getText().toString().equals("星语老师"));
        waitFor("the room's entry message", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return anchor.heard.size() == 1;
        });
        assertEquals(2, anchor.heard.get(0).getInt("type"));
        assertEquals(me.getInt("uid"), anchor.heard.get(0).getInt("uid"));

        Peer viewer = new Peer("555", "live101");
        viewer.say("{\"type\":2,\"uid\":555,\"name\":\"小王\",\"avatar\":\"\"}");
        RecyclerView viewers = channel.findViewById(R.id.list_viewer);
        waitFor("the viewer list", () -> viewers.getAdapter().getItemCount() == 1);
        anchor.say("{\"type\":1,\"uid\":101,\"name\":\"星语老师\",\"text\":\"欢迎大家\"}");
        waitFor("the anchor's comment", () -> barrageOf(room).contains("星语老师：欢迎大家"));

        click(channel.findViewById(R.id.tv_chat));
        android.app.AlertDialog input = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) find(input.getWindow().getDecorView(), android.widget.EditText.class)).setText("老师好");
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("my comment at the anchor", () -> anchor.heard.size() == 3);
        assertEquals("老师好", anchor.heard.get(2).getString("text"));
        assertEquals(me.getInt("uid"), anchor.heard.get(2).getInt("uid"));

        viewer.leave();
        waitFor("the viewer gone", () -> viewers.getAdapter().getItemCount() == 0);
        click(channel.findViewById(R.id.iv_close));
        assertTrue(room.isFinishing());
        assertTrue(!MyApplication.inLiveRoom);
        anchor.leave();
    }

    /** Back from a main screen opened by a notification while in a room returns to the room; out of it, back asks to exit. */
    @Test
    public void backFromTheMainScreenReturnsToTheRoom() throws Exception {
        signIn("13900000011");
        Peer anchor = new Peer("101", "live101");
        org.robolectric.android.controller.ActivityController<LiveRoomActivity> room = roomController("live101", 2, 101);
        waitFor("the room's video", () -> MyApplication.inLiveRoom);
        room.pause().stop();
        com.netease.nimlib.sdk.LocalNim.receiveText("102", "明心", "你好");
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification("nim_message", "102".hashCode()).contentIntent).getSavedIntent();
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, tap).setup().get();
        assertEquals("imchat", shadowOf(main).getNextStartedActivity().getData().getHost());
        main.onBackPressed();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("live101", ((com.evlarix.bsbdj.entity.LiveEntity) back.getSerializableExtra("liveEntity")).getChannel());

        click(channelOf(room.get()).getView().findViewById(R.id.iv_close));
        main.onBackPressed();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("再按一次退出程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        anchor.leave();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Logs the master in (their app account), as the login would store it. */
    void logInAs(String uid) throws Exception {
        signIn(server.store.user(uid));
    }

    /** The rows' names of the gift banner container, oldest first. */
    static java.util.List<String> giftRows(android.view.ViewGroup container) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void giftIsPaidThenSentToTheRoom() throws Exception {
        signIn("13900000003");
        Peer anchor = new Peer("101", "live101");
        LiveRoomActivity room = openRoom("live101", 2, 101);
        View channel = channelOf(room).getView();
        waitFor("the room joined", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return anchor.heard.size() == 1;
        });
        click(channel.findViewById(R.id.iv_gift));
        Intent panel = shadowOf(room).getNextStartedActivityForResult().intent;
        com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity gifts = sendGift(panel);
        Intent pay = shadowOf(gifts).getNextStartedActivityForResult().intent;
        assertEquals(InterlocutionPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = server.store.get("orders", pay.getStringExtra("orderId"));
        assertEquals(100, order.getLong("price"));
        assertEquals(1, order.getInt("status"));
        assertTrue(server.store.rows("gift_orders", g -> true).isEmpty());

        assertTrue(server.store.confirmPayment(order.getString("id"), "external"));
        assertEquals(100, server.store.user("101").getLong("balance"));
        shadowOf(gifts).receiveResult(pay, android.app.Activity.RESULT_OK, new Intent().putExtra("payResult", true));
        assertTrue(gifts.isFinishing());
        shadowOf(room).receiveResult(panel, android.app.Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
        waitFor("the gift in the room", () -> anchor.heard.size() == 2);
        assertEquals(16, anchor.heard.get(1).getInt("type"));
        assertEquals("玫瑰", anchor.heard.get(1).getJSONObject("gift").getString("giftName"));
        android.view.ViewGroup rows = channel.findViewById(R.id.ll_gift);
        waitFor("the gift banner", () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return rows.getChildCount() == 1;
        });
        anchor.leave();
    }

    @Test
    public void giftFromAMastersHomepageIsOrderedToThem() throws Exception {
        signIn("13900000007");
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("uid", "102")).setup().get();
        waitFor("the gift button", () -> home.findViewById(R.id.tv_live_gift) != null && home.findViewById(R.id.tv_live_gift).hasOnClickListeners());
        click(home.findViewById(R.id.tv_live_gift));
        Intent panel = shadowOf(home).getNextStartedActivityForResult().intent;
        com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity gifts = sendGift(panel);
        JSONObject order = server.store.get("orders", shadowOf(gifts).getNextStartedActivityForResult().intent.getStringExtra("orderId"));
        assertEquals("102", order.getString("to"));
        long balance = server.store.user("102").optLong("balance");
        assertTrue(server.store.confirmPayment(order.getString("id"), "external"));
        assertEquals(balance + order.getLong("price"), server.store.user("102").getLong("balance"));
    }

    /** In a room, a gift sent from the anchor's homepage shows in the room and is sent to the room. */
    @Test
    public void giftFromTheAnchorsHomepageInARoomShowsAndIsSentToTheRoom() throws Exception {
        signIn("13900000016");
        Peer anchor = new Peer("101", "live101");
        org.robolectric.android.controller.ActivityController<LiveRoomActivity> room = roomController("live101", 2, 101);
        waitFor("the room joined", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return anchor.heard.size() == 1 && MyApplication.inLiveRoom;
        });
        room.pause().stop();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("uid", "101")).setup().get();
        waitFor("the gift button", () -> home.findViewById(R.id.tv_live_gift) != null && home.findViewById(R.id.tv_live_gift).hasOnClickListeners());
        click(home.findViewById(R.id.tv_live_gift));
        Intent panel = shadowOf(home).getNextStartedActivityForResult().intent;
        com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity gifts = sendGift(panel);
        Intent pay = shadowOf(gifts).getNextStartedActivityForResult().intent;
        assertTrue(server.store.confirmPayment(pay.getStringExtra("orderId"), "external"));
        shadowOf(gifts).receiveResult(pay, android.app.Activity.RESULT_OK, new Intent().putExtra("payResult", true));
        shadowOf(home).receiveResult(panel, android.app.Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
        // rooms that earlier tests left open take the gift too, so the count of what the anchor heard is not checked
        waitFor("the gift in the room", () -> anchor.heard.stream().anyMatch(m -> m.optInt("type") == 16));
        assertEquals("玫瑰", anchor.heard.stream().filter(m -> m.optInt("type") == 16).findFirst().get().getJSONObject("gift").getString("giftName"));
        android.view.ViewGroup rows = channelOf(room.get()).getView().findViewById(R.id.ll_gift);
        waitFor("the gift banner", () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return rows.getChildCount() == 1;
        });
        anchor.leave();
    }

    @Test
    public void giftBannersShowInArrivalOrderThreeAtATime() throws Exception {
        signIn("13900000004");
        Peer fans = new Peer("556", "live102");
        LiveRoomActivity room = openRoom("live102", 2, 102);
        android.view.ViewGroup rows = channelOf(room).getView().findViewById(R.id.ll_gift);
        waitFor("the room joined", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return fans.heard.size() == 1;
        });
        for (String who : new String[]{"甲", "乙", "丙", "丁"}) {
            JSONObject gift = new JSONObject().put("giftName", "玫瑰").put("giftCnt", 1)
                    .put("giftUrl", server.url() + "/files/gifts/rose.png").put("svgUrl", "");
            fans.say(new JSONObject().put("type", 16).put("uid", 556).put("name", who).put("gift", gift).toString());
        }
        java.util.List<String> seen = new java.util.ArrayList<>();
        int[] most = {0};
        waitFor("four banners", () -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            for (String name : giftRows(rows)) if (!seen.contains(name)) seen.add(name);
            most[0] = Math.max(most[0], rows.getChildCount());
            return seen.size() == 4;
        });
        assertEquals(java.util.Arrays.asList("甲", "乙", "丙", "丁"), seen);
        assertTrue(most[0] <= 3);
        fans.leave();
    }

    /** A viewer's phone in room live101, once it has announced itself and the room lists it. */
    private Peer viewerIn(LiveRoomActivity room, int uid) {
        Peer viewer = new Peer(String.valueOf(uid), "live101");
        waitFor("the anchor in the channel", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            viewer.say("{\"type\":2,\"uid\":" + uid + ",\"name\":\"小赵\",\"avatar\":\"\"}");
            return ((RecyclerView) channelOf(room).getView().findViewById(R.id.list_viewer)).getAdapter().getItemCount() == 1;
        });
        return viewer;
    }

    @Test
    public void anchorMutesAndBlacklistsAViewer() throws Exception {
        logInAs("101");
        server.store.createUser("13900000015");
        JSONObject fan = server.store.createUser("13900000005");
        int fanUid = fan.getInt("uid");
        LiveRoomActivity room = openRoom("live101", 1, 101);
        View channel = channelOf(room).getView();
        assertEquals(View.GONE, channel.findViewById(R.id.tv_follow).getVisibility());
        Peer viewer = viewerIn(room, fanUid);
        com.evlarix.bsbdj.adapter.LiveViewerAdapter viewers =
                (com.evlarix.bsbdj.adapter.LiveViewerAdapter) ((RecyclerView) channel.findViewById(R.id.list_viewer)).getAdapter();
        viewers.loadUserInfo(fanUid);
        waitFor("the viewer's card", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(card.findViewById(R.id.btn_mute));
        waitFor("muted", () -> ((TextView) card.findViewById(R.id.btn_mute)).getText().toString().equals("已禁言"));
        assertEquals(1, server.store.get("live_limits", "101>" + fanUid).getInt("ban"));
        viewer.say("{\"type\":1,\"uid\":" + fanUid + ",\"name\":\"小赵\",\"text\":\"刷屏\"}");
        settle(300);
        assertTrue(barrageOf(room).isEmpty());

        click(card.findViewById(R.id.btn_blacklist));
        waitFor("blacklisted", () -> viewers.getItemCount() == 0);
        assertEquals(1, server.store.get("live_limits", "101>" + fanUid).getInt("black"));
        viewer.leave();
    }

    @Test
    public void anchorChangesTheVoiceAndGivesFreeTime() throws Exception {
        logInAs("101");
        JSONObject fan = server.store.createUser("13900000006");
        server.store.insert("calls", new JSONObject().put("uid", fan.getString("uid")).put("expert", "101").put("state", "ended").put("duration", 60));
        LiveRoomActivity room = openRoom("live101", 1, 101);
        View channel = channelOf(room).getView();
        settle(300);
        click(channel.findViewById(R.id.iv_change_voice));
        ShadowLooper.idleMainLooper();
        com.evlarix.bsbdj.fragement.LiveMagicVoieDialog voices = null;
        for (Fragment f : channelOf(room).getChildFragmentManager().getFragments()) {
            if (f instanceof com.evlarix.bsbdj.fragement.LiveMagicVoieDialog) voices = (com.evlarix.bsbdj.fragement.LiveMagicVoieDialog) f;
        }
        IRecyclerView list = voices.getView().findViewById(R.id.irecyclerview);
        RecyclerView.ViewHolder row = list.getIAdapter().createViewHolder(list, 0);
        list.getIAdapter().bindViewHolder(row, 2);
        click(row.itemView);
        assertEquals(2, io.agora.rtc.RtcEngine.currentVoiceChanger());
        assertEquals(2, UserPrefs.getMagicVoice());

        click(channel.findViewById(R.id.tv_give));
        Intent open = shadowOf(room).getNextStartedActivity();
        com.evlarix.bsbdj.mvp.giveFreeTime.View.GiveTimeUserListActivity give =
                Robolectric.buildActivity(com.evlarix.bsbdj.mvp.giveFreeTime.View.GiveTimeUserListActivity.class, open).setup().get();
        IRecyclerView users = give.findViewById(R.id.irv);
        waitFor("the users who talked with me", () -> users.getIAdapter().getItemCount() == 1);
        TextView hint = give.findViewById(R.id.tv_hint);
        assertEquals("免费时长不作为收益结算，您今天还可以赠送60分钟", hint.getText().toString());
        RecyclerView.ViewHolder user = users.getIAdapter().createViewHolder(users, 0);
        users.getIAdapter().bindViewHolder(user, 0);
        click(user.itemView.findViewById(R.id.tv_give));
        android.app.Dialog dialog = com.evlarix.bsbdj.mvp.giveFreeTime.presenter.GiveTimePresenter.Companion.getDialog();
        android.widget.EditText minutes = dialog.findViewById(R.id.edit_time);
        minutes.setText("40");
        click(dialog.findViewById(R.id.tv_give));
        assertEquals("赠送时长不小于5分钟，不超过30分钟", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        minutes.setText("20");
        click(dialog.findViewById(R.id.tv_give));
        waitFor("the new allowance", () -> hint.getText().toString().equals("免费时长不作为收益结算，您今天还可以赠送40分钟"));
        assertEquals(1200, server.store.get("chat_time", "101>" + fan.getString("uid")).getInt("seconds"));
    }

    /** The minutes the anchor gives a viewer reach the room; that viewer's room shows them in its tip. */
    @Test
    public void minutesGivenInTheRoomShowInTheViewersTip() throws Exception {
        logInAs("101");
        server.store.createUser("13900000018");
        JSONObject fan = server.store.createUser("13900000017");
        int fanUid = fan.getInt("uid");
        server.store.insert("calls", new JSONObject().put("uid", fan.getString("uid")).put("expert", "101").put("state", "ended").put("duration", 60));
        LiveRoomActivity host = openRoom("live101", 1, 101);
        Peer viewer = viewerIn(host, fanUid);
        click(channelOf(host).getView().findViewById(R.id.tv_give));
        com.evlarix.bsbdj.mvp.giveFreeTime.View.GiveTimeUserListActivity give = follow(host, com.evlarix.bsbdj.mvp.giveFreeTime.View.GiveTimeUserListActivity.class);
        IRecyclerView users = give.findViewById(R.id.irv);
        waitFor("the users who talked with me", () -> users.getIAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder user = users.getIAdapter().createViewHolder(users, 0);
        users.getIAdapter().bindViewHolder(user, 0);
        click(user.itemView.findViewById(R.id.tv_give));
        android.app.Dialog dialog = com.evlarix.bsbdj.mvp.giveFreeTime.presenter.GiveTimePresenter.Companion.getDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_time)).setText("20");
        click(dialog.findViewById(R.id.tv_give));
        waitFor("the minutes in the room", () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return viewer.heard.stream().anyMatch(m -> m.optInt("type") == 14);
        });
        JSONObject given = viewer.heard.stream().filter(m -> m.optInt("type") == 14).findFirst().get();
        assertEquals(fanUid, given.getInt("uid"));
        viewer.leave();
        click(channelOf(host).getView().findViewById(R.id.iv_close));

        // the viewer's phone: the same message reaches their room
        signIn(fan);
        Peer anchor = new Peer("101", "live101");
        LiveRoomActivity room = openRoom("live101", 2, 101);
        TextView tip = channelOf(room).getView().findViewById(R.id.tv_tip_give_time);
        assertEquals(View.GONE, tip.getVisibility());
        waitFor("the room joined", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return anchor.heard.size() == 1;
        });
        anchor.say(given.toString());
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("主播赠送您20分钟免费时长", tip.getText().toString());
        anchor.leave();
    }

    @Test
    public void takeVideoRecordsAndSavesWithBeautySettings() throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        TakeVideoActivity screen = Robolectric.buildActivity(TakeVideoActivity.class, new Intent(app, TakeVideoActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        click(screen.findViewById(R.id.beauty));
        com.evlarix.bsbdj.fragement.BeautyFaceConfigFragment beauty = (com.evlarix.bsbdj.fragement.BeautyFaceConfigFragment)
                screen.getSupportFragmentManager().findFragmentByTag("beautyconfig");
        ((android.widget.SeekBar) beauty.requireView().findViewById(R.id.seek_meibai)).setProgress(60);
        assertEquals("60", ((TextView) beauty.requireView().findViewById(R.id.meibai_value)).getText().toString());
        click(beauty.requireView().findViewById(R.id.save));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_config_layout).getVisibility());
        assertEquals(60, screen.beautyParams[0]);

        click(screen.findViewById(R.id.record));
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS); // at record speed 1.5: a 3 s section
        click(screen.findViewById(R.id.record));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.complete).getVisibility());
        click(screen.findViewById(R.id.complete));
        waitFor("the joined video", screen::isFinishing);

        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PLMediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("type", 0));
        java.io.File video = new java.io.File(player.getStringExtra("videoPath"));
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(video.toPath()), 8);
        assertEquals("ftyp", new String(head, 4, 4, "ISO-8859-1"));
    }
}
