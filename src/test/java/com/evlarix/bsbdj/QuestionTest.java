package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evlarix.bsbdj.fragement.CenterFragment;
import com.evlarix.bsbdj.fragement.QuestionListFragment;
import com.alipay.sdk.app.PayTask;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.service.PostForumService;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.ColoredRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q: questions, masters and companions (on a tall screen, so lists show several rows). */
@Config(qualifiers = "w360dp-h1600dp")
public class QuestionTest extends AppTestBase {
    private static final String SEEDED = "他最近总是不回消息，我们还有可能吗？";

    // ---------------------------------------------------------------- helpers

    /** Waits until the view shows all the texts; on a timeout tells what it showed. */
    private void waitForTexts(String what, View root, String... wanted) {
        try {
            waitFor(what, () -> texts(root).containsAll(java.util.Arrays.asList(wanted)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + texts(root), e);
        }
    }

    private JSONObject question(String content) {
        return server.store.rows("posts", p -> content.equals(p.optString("content"))).get(0);
    }

    /** A published question of a user, stored as the server's publish route stores one. */
    private JSONObject ask(JSONObject user, String content) throws Exception {
        return server.store.insert("posts", new JSONObject().put("uid", user.getString("uid")).put("kind", "ask")
                .put("type", 0).put("circle_id", "1").put("title", "").put("content", content).put("images", new JSONArray())
                .put("anonymous", 0).put("price", 0).put("status", 1));
    }

    private Fragment shown(MainFrameActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View root, int id, int index) {
        List<View> found = new java.util.ArrayList<>();
        collect(root, id, found);
        return found.size() > index ? found.get(index) : null;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    // ---------------------------------------------------------------- jobs

    /** The home tab lists the newest questions, three recommended masters, and polls for new ones. */
    @Test
    public void homeFeedShowsQuestionsAndPollsNewOnes() throws Exception {
        server.store.data.put("question_refresh_interval", 1);
        ActivityController<MainFrameActivity> c = Robolectric.buildActivity(MainFrameActivity.class).setup();
        View home = ((QuestionListFragment) shown(c.get())).getView();
        waitFor("the seeded questions", () -> texts(home).contains(SEEDED));
        ViewGroup talents = home.findViewById(R.id.ll_talent);
        waitFor("three recommended masters", () -> talents.getChildCount() == 3);
        c.pause().resume(); // back on the tab: polling restarts at the server's interval
        ask(server.store.createUser("13900000001"), "新来的问题：下个月运势如何？");
        waitFor("the polled question", () -> texts(home).contains("新来的问题：下个月运势如何？"));
    }

    /** The asker opens the question and plays the master's voice answer to its end. */
    private QuestionDetailActivity playAnswer(JSONObject post) throws Exception {
        signIn(server.store.user(post.getString("uid")));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra("postId", post.getString("id")).putExtra("r", "quickAskTab");
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor("the question and its answer", () -> texts(root).contains(SEEDED) && texts(root).contains("星语老师"));
        settle(1500); // the page's other loads land first: a late one rebinds the rows and stops the playing icon
        click(find(root, R.id.audioLayout, 0));
        waitFor("the answer playing", () -> {
            ImageView icon = (ImageView) find(root, R.id.iv_audio, 0);
            return icon.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) icon.getDrawable()).isRunning();
        });
        assertEquals(1, server.requests("GET /ask/answer/audio"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return detail;
    }

    /** The seeded question's answer. */
    private JSONObject answer(JSONObject post) throws Exception {
        String id = post.getString("id");
        return server.store.rows("comments", x -> id.equals(x.optString("post_id"))).get(0);
    }

    /** The asker opens the question, plays the master's voice answer, and rates it after it ends. */
    @Test
    public void askerPlaysVoiceAnswerThenRatesIt() throws Exception {
        JSONObject post = question(SEEDED);
        AnswerEvaluateActivity rate = follow(playAnswer(post), AnswerEvaluateActivity.class);
        ((ColoredRatingBar) rate.findViewById(R.id.desc_rating)).setRating(5);
        click(rate.findViewById(R.id.btn_commit));
        waitFor("the rating stored", rate::isFinishing);
        assertEquals(5, answer(post).getInt("star"));
        assertEquals(5, shadowOf(rate).getResultIntent().getIntExtra("star", 0));
    }

    /** An answer the asker already rated plays to its end without asking for a rating. */
    @Test
    public void ratedAnswerPlaysWithoutARatingPrompt() throws Exception {
        JSONObject post = question(SEEDED);
        answer(post).put("star", 4);
        assertEquals(null, shadowOf(playAnswer(post)).getNextStartedActivity());
    }

    /** The answerer of a 1-star answer with tags sees the tags and the appeal button, and appeals. */
    @Test
    public void answererAppealsABadRating() throws Exception {
        JSONObject post = question(SEEDED), answer = answer(post).put("star", 1).put("keywords", new JSONArray().put("13"));
        signIn(server.store.user(answer.getString("uid")));
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("postId", post.getString("id"))).setup().get();
        waitForTexts("the tags and the appeal button", detail.getWindow().getDecorView(), "#内容空洞 ", "申诉");
        click(find(detail.getWindow().getDecorView(), R.id.tv_complain, 0));
        View sheet = ((com.evlarix.bsbdj.fragement.CommitComplainFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("CommitComplainFragment")).getDialog().getWindow().getDecorView();
        waitFor("the reasons", () -> textView(sheet, "内容空洞") != null);
        click(textView(sheet, "内容空洞"));
        click(sheet.findViewById(R.id.btn_commit));
        waitFor("the appeal stored", () -> server.store.rows("complaints", c -> answer.optString("id").equals(c.optString("comment_id"))).size() == 1);
        assertEquals("13", server.store.rows("complaints", c -> true).get(0).getJSONArray("reasons").getString(0));
    }

    /** An appealed answer in the answerer's complaints list opens its question. */
    @Test
    public void appealedAnswerOpensItsQuestion() throws Exception {
        JSONObject post = question(SEEDED), answer = answer(post);
        JSONObject master = signIn(server.store.user(answer.getString("uid")));
        server.store.insert("complaints", new JSONObject().put("uid", master.getString("uid")).put("comment_id", answer.getString("id"))
                .put("post_id", post.getString("id")).put("content", "").put("reasons", new JSONArray().put("13")).put("state", 0));
        MyComplainActivity mine = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        waitForTexts("the appeal", root, answer.getString("content"), "待审核");
        click((View) textView(root, answer.getString("content")).getParent());
        QuestionDetailActivity detail = follow(mine, QuestionDetailActivity.class);
        waitForTexts("its question", detail.getWindow().getDecorView(), SEEDED);
    }

    /** A question with one answer scrolled to its end: the next, empty page ends the list. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void questionScrolledToItsEndLoadsAnEmptyPage() throws Exception {
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("postId", question(SEEDED).getString("id"))).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor("the question and its answer", () -> texts(root).contains(SEEDED) && texts(root).contains("星语老师"));
        ((androidx.recyclerview.widget.RecyclerView) detail.findViewById(R.id.list_detail)).scrollBy(0, 5000);
        waitFor("the next page asked", () -> server.requests("GET /ask/answers") == 2);
        settle(500);
        assertFalse(detail.isFinishing());
        assertTrue(texts(root).contains("星语老师"));
    }

    /** My questions list; an unanswered one is deleted by a long press. */
    @Test
    public void myQuestionsListAndDeleteUnanswered() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000002"));
        ask(me, "我的第一个问题");
        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        waitFor("my question", () -> texts(root).contains("我的第一个问题"));
        View row = (View) find(root, R.id.tvQuestion, 0).getParent();
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup buttons = dialog.findViewById(R.id.button_area);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // "删除"
        waitFor("the question gone", () -> !texts(root).contains("我的第一个问题"));
        assertEquals(2, question("我的第一个问题").getInt("status"));
    }

    /** The mine tab shows the profile and the followed master, and opens my consultations. */
    @Test
    public void mineTabShowsProfileAndFollowedMasters() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000003"));
        server.store.insert("follows", new JSONObject().put("id", me.getString("uid") + ">102").put("from", me.getString("uid")).put("to", "102"));
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_center_layout));
        View center = ((CenterFragment) shown(main)).getView();
        waitFor("profile and follows", () -> texts(center).contains("用户0003") && texts(center).contains("明心"));
        click(center.findViewById(R.id.myAskLayout));
        CenterAskOtherActivity asks = follow(main, CenterAskOtherActivity.class);
        waitFor("consultations asked", () -> server.requests("GET /divine/orders") == 1);
        assertFalse(asks.isFinishing());
    }

    /** The followed masters' list shows a master's certification as an identity tag. */
    @Test
    public void followedMasterShowsItsCertificationTag() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000010"));
        server.store.insert("follows", new JSONObject().put("id", me.getString("uid") + ">101").put("from", me.getString("uid")).put("to", "101"));
        AccompanyFollowActivity follows = Robolectric.buildActivity(AccompanyFollowActivity.class, new Intent().putExtra("r", "center")).setup().get();
        waitForTexts("the master and the tag", follows.getWindow().getDecorView(), "认证塔罗师 3");
    }

    /** A recommended master on the home tab opens the diviner directory; an intro is played and counted. */
    @Test
    public void divinerDirectoryListsMastersAndCountsListening() throws Exception {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ViewGroup talents = ((QuestionListFragment) shown(main)).getView().findViewById(R.id.ll_talent);
        waitFor("three recommended masters", () -> talents.getChildCount() == 3);
        click(talents.getChildAt(0));
        DivinerListActivity list = follow(main, DivinerListActivity.class);
        View root = list.getWindow().getDecorView();
        waitForTexts("the masters of the first category", root, "星语老师", "青木");
        click(find(root, R.id.audioLayout, 0));
        waitFor("the listen counted", () -> server.store.user("101").optInt("audio_listens") == 1);
    }

    /** The companion hub lists masters and the followed ones; the mine tab opens the call history. */
    @Test
    public void companionHubAndCallHistory() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000004"));
        server.store.insert("follows", new JSONObject().put("id", me.getString("uid") + ">104").put("from", me.getString("uid")).put("to", "104"));
        server.store.insert("calls", new JSONObject().put("uid", me.getString("uid")).put("expert", "102").put("price", 300)
                .put("state", "ended").put("duration", 120).put("channel", "ch1"));
        View root = companionHub().getWindow().getDecorView();
        waitFor("the followed master", () -> texts(root.findViewById(R.id.followLayout)).contains("青木"));
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_center_layout));
        click(((CenterFragment) shown(main)).getView().findViewById(R.id.lmHistoryLayout));
        AccompanyHistoryActivity history = follow(main, AccompanyHistoryActivity.class);
        waitForTexts("the ended call", history.getWindow().getDecorView(), "明心");
        // the profile's request fails: the history still shows, and the back button closes it
        server.route("GET /user/profile", r -> {
            throw new stubserver.StubServer.Fail(500, "网络错误");
        });
        AccompanyHistoryActivity offline = Robolectric.buildActivity(AccompanyHistoryActivity.class).setup().get();
        waitForTexts("the ended call without the profile", offline.getWindow().getDecorView(), "明心");
        click(offline.findViewById(com.netease.nim.uikit.R.id.iv_back));
        assertTrue(offline.isFinishing());
    }

    /** The companion hub (no screen of the app hosts it), once its tabs and masters show. */
    private androidx.fragment.app.FragmentActivity companionHub() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.evlarix.bsbdj.fragement.ForumFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        waitFor("the tabs and the masters", () -> texts(root).containsAll(java.util.Arrays.asList("连麦", "问答", "星语老师")));
        return host;
    }

    /** A user's free call time shows in the companion tab's tip row once the tab is pulled. */
    @Test
    public void companionTabShowsTheFreeCallTime() throws Exception {
        signIn("13900000021");
        server.store.data.getJSONObject("chat").put("free_seconds", 150);
        View root = companionHub().getWindow().getDecorView();
        ((com.aspsine.irecyclerview.IRecyclerView) root.findViewById(R.id.list_recomm)).setRefreshing(true);
        waitForTexts("the free time", root.findViewById(R.id.tipLayout), "剩余免费连麦时长：2分钟");
    }

    /** A master's companion tab tells the chats they missed, and the tip opens the message center. */
    @Test
    public void companionTabTellsAMasterTheMissedChats() throws Exception {
        signIn(server.store.user("102"));
        for (String phone : new String[]{"13900000022", "13900000023"}) {
            server.store.insert("calls", new JSONObject().put("uid", server.store.createUser(phone).getString("uid"))
                    .put("expert", "102").put("state", "missed").put("channel", "ch" + phone));
        }
        androidx.fragment.app.FragmentActivity hub = companionHub();
        View tip = hub.findViewById(R.id.tipLayout);
        waitForTexts("the missed chats", tip, "你错过了2个连麦");
        click(tip);
        follow(hub, MessageCenterActivity.class);
    }

    /** Starts the pay dialog for a question the way the dice game does, and picks a pay channel. */
    private InterlocutionPayDialogActivity askAndPickChannel(String content, String channel) throws Exception {
        signIn(server.store.createUser("13900000005"));
        ForumEntity entity = new ForumEntity();
        entity.setType(1);
        entity.setCircleId("1");
        entity.setContent(content);
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), InterlocutionPayDialogActivity.class)
                .putExtra("type", "dice").putExtra("fromTarot", true).putExtra("ForumEntity", entity);
        InterlocutionPayDialogActivity dialog = Robolectric.buildActivity(InterlocutionPayDialogActivity.class, pay).setup().get();
        View root = dialog.getWindow().getDecorView();
        waitForTexts("the pay channels", root, channel);
        View row = textView(root, channel);
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        click(row);
        runPostService();
        return dialog;
    }

    /** Runs the post service the app started last, as the system would. */
    private void runPostService() {
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PostForumService.class.getName(), post.getComponent().getClassName());
        Robolectric.buildService(PostForumService.class, post).create().startCommand(0, 1);
    }

    /** A paid question is stored with its order and published once Alipay reports it paid. */
    @Test
    public void paidQuestionIsPublishedAfterPayment() throws Exception {
        PayTask.setPaidForTest(true);
        try {
            InterlocutionPayDialogActivity dialog = askAndPickChannel("我该不该辞职？", "支付宝");
            waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
            JSONObject post = question("我该不该辞职？");
            assertEquals(1, post.getInt("status"));
            assertEquals(5, server.store.get("orders", post.getString("order_id")).getInt("status"));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
            follow(dialog, QuestionDetailActivity.class);
        } finally {
            PayTask.setPaidForTest(false);
        }
    }

    /** The payment gate: a cancelled Alipay payment leaves the order unpaid and the question unpublished. */
    @Test
    public void unpaidQuestionStaysUnpublished() throws Exception {
        InterlocutionPayDialogActivity dialog = askAndPickChannel("要不要换城市？", "支付宝");
        waitFor("the dialog closing", dialog::isFinishing);
        assertFalse(shadowOf(dialog).getResultIntent().getBooleanExtra("payResult", true));
        JSONObject post = question("要不要换城市？");
        assertEquals(0, post.getInt("status"));
        assertEquals(1, server.store.get("orders", post.getString("order_id")).getInt("status"));
        View home = ((QuestionListFragment) shown(Robolectric.buildActivity(MainFrameActivity.class).setup().get())).getView();
        waitFor("the home feed", () -> texts(home).contains(SEEDED));
        assertFalse(texts(home).contains("要不要换城市？"));
    }

    /** A paid tarot question posted from the editor opens its pay dialog at the question's price. */
    @Test
    public void paidTarotQuestionFromTheEditorIsPaidAtItsPrice() throws Exception {
        signIn(server.store.createUser("13900000012")).put("balance", 2000);
        ForumEntity entity = new ForumEntity(); // the question as its caller hands it to the editor, priced in fen
        entity.setType(1);
        entity.setCircleId("1");
        entity.setFromSrc("taluo");
        entity.setPrice("990");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostingForumActivity.class)
                .putExtra("ForumEntity", entity).putExtra("isFromTarot", true);
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class, open).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.et_title)).setText("换工作的事");
        ((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("今年适合换工作吗？现在的工作做了五年了，很犹豫");
        click(editor.findViewById(R.id.tv_next));
        runPostService();
        waitFor("the pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_pay) != null);
        android.widget.ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.list_pay);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (((JSONObject) channels.getAdapter().getItem(i)).getInt("payType") == 28) click(channels.getAdapter().getView(i, null, channels));
        }
        Intent pay = shadowOf(editor).getNextStartedActivity();
        assertEquals(WalletPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(9.9, pay.getDoubleExtra("payValue", 0), 0.001);
    }

    /** The pay dialog of a gift to a master (from their live room's gift panel) shows the order's price without its sign. */
    @Test
    public void payDialogShowsTheOrdersPriceWithoutItsSign() throws Exception {
        signIn(server.store.createUser("13900000013"));
        com.evlarix.bsbdj.entity.LiveEntity master = new com.evlarix.bsbdj.entity.LiveEntity();
        master.setChannel("live101");
        master.setLiveId(101);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity.class)
                .putExtra("liveEntity", master);
        InterlocutionPayDialogActivity pay = follow(sendGift(open), InterlocutionPayDialogActivity.class);
        android.widget.TextView price = pay.findViewById(R.id.tv_value);
        waitFor("the price", () -> "1.00".equals(price.getText().toString()));
    }

    /** A master sees the ratings of their chats and replies to one. */
    @Test
    public void masterRepliesToAChatRating() throws Exception {
        JSONObject caller = server.store.createUser("13900000006");
        JSONObject call = server.store.insert("calls", new JSONObject().put("uid", caller.getString("uid")).put("expert", "101")
                .put("price", 300).put("state", "ended").put("duration", 90).put("channel", "ch9").put("star", 4)
                .put("comment", "讲得很准").put("keywords", new JSONArray().put("1")));
        signIn(server.store.user("101"));
        AccompanyMarkActivity marks = Robolectric.buildActivity(AccompanyMarkActivity.class,
                new Intent().putExtra("uid", "101")).setup().get();
        View root = marks.getWindow().getDecorView();
        waitForTexts("the rating", root, "讲得很准", "#专业", "用户0006");
        click(find(root, R.id.tv_reply, 0));
        AccMarkReplyActivity reply = follow(marks, AccMarkReplyActivity.class);
        ((android.widget.EditText) reply.findViewById(R.id.et_input)).setText(" 谢谢认可 ");
        click(reply.findViewById(R.id.tv_send));
        waitFor("the reply sent", reply::isFinishing);
        assertEquals("谢谢认可", call.getString("mark_reply"));
        assertEquals("谢谢认可", shadowOf(reply).getResultIntent().getStringExtra("markContent"));
    }

    @Test
    public void aMarkWithoutItsUserKeepsNothingOfTheRowBefore() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.evlarix.bsbdj.entity.AccompanyMarkData.AccompanyMark named = new com.evlarix.bsbdj.entity.AccompanyMarkData.AccompanyMark();
        com.evlarix.bsbdj.entity.AccompanyItem.User user = new com.evlarix.bsbdj.entity.AccompanyItem.User();
        user.setNickname("用户0006");
        named.setUser(user);
        named.setContent("讲得很准");
        com.evlarix.bsbdj.entity.AccompanyMarkData.AccompanyMark anonymous = new com.evlarix.bsbdj.entity.AccompanyMarkData.AccompanyMark();
        anonymous.setContent("还不错");
        com.evlarix.bsbdj.adapter.AccompanyMarkAdapter adapter =
                new com.evlarix.bsbdj.adapter.AccompanyMarkAdapter(host, java.util.Arrays.asList(named, anonymous));
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = adapter.createViewHolder(new android.widget.FrameLayout(host), 0);
        adapter.bindViewHolder(h, 0);
        assertEquals("用户0006", ((android.widget.TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString());
        adapter.bindViewHolder(h, 1);
        assertEquals("", ((android.widget.TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("还不错", ((android.widget.TextView) h.itemView.findViewById(R.id.tv_content)).getText().toString());
    }

    /** One answer row bound in turn to answers of masters of levels 2, 0, hidden (-1) and 2, then to one without its user. */
    @Test
    public void anAnswerRowKeepsNothingOfTheRowBefore() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.ArrayList<com.evlarix.bsbdj.entity.Comment> answers = new java.util.ArrayList<>();
        for (int level : new int[]{2, 0, -1, 2, 0}) {
            com.evlarix.bsbdj.entity.Comment answer = new com.evlarix.bsbdj.entity.Comment();
            answer.setUid("101");
            com.evlarix.bsbdj.entity.AuthorEntity master = new com.evlarix.bsbdj.entity.AuthorEntity();
            master.setLevel(level);
            answer.setOwner(master);
            answers.add(answer);
        }
        answers.get(4).setOwner(null); // a voice answer without its user
        answers.get(4).setAudio(new com.evlarix.bsbdj.entity.AccompanyRecord());
        com.evlarix.bsbdj.adapter.QuestionAudioAdapter adapter = new com.evlarix.bsbdj.adapter.QuestionAudioAdapter(host);
        adapter.setItems(answers);
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = adapter.createViewHolder(new android.widget.FrameLayout(host), 0);
        ViewGroup stars = h.itemView.findViewById(R.id.ll_star);
        adapter.bindViewHolder(h, 0);
        assertEquals(2, stars.getChildCount());
        adapter.bindViewHolder(h, 1);
        assertEquals(0, stars.getChildCount());
        adapter.bindViewHolder(h, 2);
        assertEquals(View.GONE, stars.getVisibility());
        adapter.bindViewHolder(h, 3);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(2, stars.getChildCount());
        adapter.bindViewHolder(h, 4);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.ivSenior).getVisibility());
    }

    /** The Q&A tab of the companion page lists the questions. */
    @Test
    public void questionAndAnswerTabListsQuestions() throws Exception {
        signIn(server.store.createUser("13900000007"));
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.evlarix.bsbdj.fragement.ForumFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        waitForTexts("the tabs", root, "连麦", "问答");
        ((com.google.android.material.tabs.TabLayout) find(root, R.id.tabLayout, 0)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        waitForTexts("the questions", root, SEEDED, "今年适合换工作吗？");
    }

    /** After a call the caller rates it; closing the rating offers recommendations. */
    @Test
    public void callerRatesFinishedCallThenSeesRecommendations() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000008"));
        JSONObject call = server.store.insert("calls", new JSONObject().put("uid", me.getString("uid")).put("expert", "101")
                .put("price", 300).put("state", "ended").put("duration", 90).put("channel", "ch8"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MarkVoiceActivity.class)
                .putExtra("avatar", "").putExtra("duration", 90).putExtra("channel", "ch8");
        ActivityController<MarkVoiceActivity> c = Robolectric.buildActivity(MarkVoiceActivity.class, open).setup();
        View root = c.get().getWindow().getDecorView();
        waitFor("the keywords", () -> server.requests("GET /chat/marking/keywords") == 1);
        settle(300);
        ((ColoredRatingBar) root.findViewById(R.id.descRating)).setRating(3);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the rating's layout animations
        waitForTexts("the positive keywords", root, "专业", "耐心");
        click(textView(root, "专业"));
        click(root.findViewById(R.id.btnCommit));
        waitFor("the rating stored", () -> c.get().isFinishing());
        assertEquals(3, call.getInt("star"));
        assertEquals("1", call.getJSONArray("keywords").getString(0));
        c.destroy();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A call note on a master is written in the remark dialog and kept by the server. */
    @Test
    public void callNoteIsSavedFromTheRemarkDialog() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000009"));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.evlarix.bsbdj.utils.remark.RemarkDialog.Companion.create(host).showRemarkDialog(102);
        waitFor("the remark dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.iv_nothing));
        ((android.widget.EditText) dialog.findViewById(R.id.edt_content)).setText("擅长感情，下次再约");
        click(dialog.findViewById(R.id.btn_edit));
        String key = me.getString("uid") + ">102";
        waitFor("the note stored", () -> server.store.get("remarks", key) != null);
        assertEquals("擅长感情，下次再约", server.store.get("remarks", key).getString("remark"));
    }

    /** On a master's page the user picks a service and buys it: the order screen, its pay channels loaded. */
    private MasterOrderActivity orderAService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDivinationDetailActivity.class).putExtra("uid", "101");
        MasterDivinationDetailActivity page = Robolectric.buildActivity(MasterDivinationDetailActivity.class, intent).setup().get();
        waitForTexts("the master", page.getWindow().getDecorView(), "星语老师");
        click(page.findViewById(R.id.btn_consult));
        waitFor("the services dialog", () -> page.getSupportFragmentManager().findFragmentByTag("MasterServiceDialog") != null
                && page.getSupportFragmentManager().findFragmentByTag("MasterServiceDialog").getView() != null);
        View dialog = page.getSupportFragmentManager().findFragmentByTag("MasterServiceDialog").getView();
        waitForTexts("the services", dialog, "塔罗感情解读", "19.9💎/次");
        View row = textView(dialog, "塔罗感情解读");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        click(row);
        click(dialog.findViewById(R.id.btn_buy));
        MasterOrderActivity order = follow(page, MasterOrderActivity.class);
        waitFor("the pay channels", () -> server.requests("GET /pay/config") == 1);
        return order;
    }

    /** On a master's page the user picks a service, orders it, pays with Alipay, and the order's chat opens. */
    @Test
    public void buyAMastersServiceOpensTheChat() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000008"));
        MasterOrderActivity order = orderAService();
        String uid = me.getString("uid");
        PayTask.setPaidForTest(true);
        try {
            click(order.findViewById(R.id.btn_pay));
            waitFor("the order", () -> server.store.rows("orders", o -> uid.equals(o.optString("uid"))).size() == 1);
            waitFor("the paid order shown", () -> order.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        } finally {
            PayTask.setPaidForTest(false);
        }
        JSONObject stored = server.store.rows("orders", o -> uid.equals(o.optString("uid"))).get(0);
        assertEquals(5, stored.getInt("status"));
        assertEquals("external", stored.getString("paid_via"));
        assertEquals(1990, stored.getLong("price"));
        assertEquals(stored.getString("id"), ((android.widget.TextView) order.findViewById(R.id.tv_result_order_id)).getText().toString());
        click(order.findViewById(R.id.btn_consult));
        IMChatActivity chat = follow(order, IMChatActivity.class);
        assertEquals("101", chat.getIntent().getStringExtra("account"));
        assertEquals(stored.getString("id"), chat.getIntent().getStringExtra("orderId"));
    }

    /** A 5.00 coupon picked on a master's order shows its name and amount; the server charges the amount shown. */
    @Test
    public void couponPickedOnAMastersOrder() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000011"));
        server.store.insert("coupons", new JSONObject().put("uid", me.getString("uid")).put("name", "大师券").put("value", 5.0)
                .put("minCharge", 0).put("type", "divination").put("status", 0).put("expires", server.store.now() + 86400));
        MasterOrderActivity order = orderAService();
        click(order.findViewById(R.id.coupon_layout));
        ChooseMasterCouponsActivity choose = follow(order, ChooseMasterCouponsActivity.class);
        android.widget.ListView list = choose.findViewById(R.id.list_coupon);
        list.performItemClick(null, 0, 0);
        shadowOf(order).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitForTexts("the coupon and the amount due", order.getWindow().getDecorView(), "大师券5", "14.9");
        click(order.findViewById(R.id.btn_pay));
        waitFor("the order", () -> server.store.rows("orders", o -> me.optString("uid").equals(o.optString("uid"))).size() == 1);
        assertEquals(1490, server.store.rows("orders", o -> me.optString("uid").equals(o.optString("uid"))).get(0).getLong("price"));
    }

    /** The mine tab's "my consultations", on the tab of finished ones when asked. */
    private CenterAskOtherActivity myConsultations(boolean finished) {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_center_layout));
        click(((CenterFragment) shown(main)).getView().findViewById(R.id.myAskLayout));
        CenterAskOtherActivity asks = follow(main, CenterAskOtherActivity.class);
        waitFor("the consultations", () -> server.requests("GET /divine/orders") == 1);
        if (finished) click(asks.findViewById(R.id.tv_tab_finish));
        return asks;
    }

    /** A service bought from a master is listed under asking, under finish once finished, and gone once deleted. */
    @Test
    public void boughtServiceListedInMyConsultations() throws Exception {
        signIn(server.store.createUser("13900000012"));
        MasterOrderActivity order = orderAService();
        PayTask.setPaidForTest(true);
        try {
            click(order.findViewById(R.id.btn_pay));
            waitFor("the paid order shown", () -> order.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        } finally {
            PayTask.setPaidForTest(false);
        }
        String id = ((android.widget.TextView) order.findViewById(R.id.tv_result_order_id)).getText().toString();
        CenterAskOtherActivity asks = myConsultations(false);
        View root = asks.getWindow().getDecorView();
        waitForTexts("the order under asking", root, id, "星语老师", "塔罗感情解读", "19.9");
        server.store.get("orders", id).put("step", "finished"); // as the chat's finish button leaves it (MessageTest)
        click(asks.findViewById(R.id.tv_tab_finish));
        waitFor("the finished tab", () -> server.requests("GET /divine/orders") == 2);
        waitForTexts("the order under finish, to rate", root, id, "塔罗感情解读", "待评价");
        ((androidx.recyclerview.widget.RecyclerView) asks.findViewById(R.id.list_ask)).getChildAt(0).performLongClick();
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.button_area);
        click(buttons.getChildAt(buttons.getChildCount() - 1));
        waitFor("the order gone", () -> asks.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE && !texts(root).contains(id));
        assertEquals(1, server.store.get("orders", id).getInt("deleted"));
    }

    /** A finished consultation's chat rates the master with 4 stars; the rating is stored. */
    @Test
    public void finishedConsultationRatedFromItsChat() throws Exception {
        JSONObject me = signIn(server.store.createUser("13900000013"));
        JSONObject order = server.store.newOrder(me, "divination", 1990, "塔罗感情解读").put("master", "101").put("service_id", "11");
        server.store.confirmPayment(order.getString("id"), "external");
        order.put("step", "finished");
        CenterAskOtherActivity asks = myConsultations(true);
        waitForTexts("the finished order", asks.getWindow().getDecorView(), order.getString("id"), "待评价");
        click(((androidx.recyclerview.widget.RecyclerView) asks.findViewById(R.id.list_ask)).getChildAt(0));
        IMChatActivity chat = follow(asks, IMChatActivity.class);
        assertEquals(order.getString("id"), chat.getIntent().getStringExtra("orderId"));
        waitFor("the chat's order", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return server.requests("GET /im/user") > 0 && chat.findViewById(R.id.bottomLayout).getVisibility() == View.VISIBLE;
        });
        click(chat.findViewById(R.id.btn_mark));
        MasterEvaluateActivity rate = follow(chat, MasterEvaluateActivity.class);
        ((ColoredRatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        ((android.widget.EditText) rate.findViewById(R.id.et_content)).setText("讲得很清楚");
        click(rate.findViewById(R.id.btn_commit));
        waitFor("the thanks", () -> "评价成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(4, order.getJSONObject("mark").getInt("star"));
        assertEquals("讲得很清楚", order.getJSONObject("mark").getString("content"));
    }

    static android.widget.TextView textView(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return (android.widget.TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = textView(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
