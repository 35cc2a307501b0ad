package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.evlarix.bsbdj.fragement.CenterFragment;
import com.evlarix.bsbdj.fragement.QuestionListFragment;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q: questions, masters and companions. */
public class QuestionTest extends AppTestBase {
    private static final String SEEDED = "他最近总是不回消息，我们还有可能吗？";

    // ---------------------------------------------------------------- helpers

    /** Signs a user in the way the app's login stores it. */
    private JSONObject login(JSONObject user) throws Exception {
        UserPrefs.saveLoginToken(RuntimeEnvironment.getApplication(), server.store.openSession(user), user.getString("uid"));
        UserPrefs.setGuideShown(RuntimeEnvironment.getApplication());
        return user;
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

    /** Q1: the home tab lists the newest questions, three recommended masters, and polls for new ones. */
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

    /** Q2: the asker opens the question, plays the master's voice answer, and rates it after it ends. */
    @Test
    public void askerPlaysVoiceAnswerThenRatesIt() throws Exception {
        JSONObject post = question(SEEDED);
        login(server.store.user(post.getString("uid")));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra("postId", post.getString("id")).putExtra("r", "quickAskTab");
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor("the question and its answer", () -> texts(root).contains(SEEDED) && texts(root).contains("星语老师"));
        click(find(root, R.id.audioLayout, 0));
        waitFor("the answer playing", () -> {
            ImageView icon = (ImageView) find(root, R.id.iv_audio, 0);
            return icon.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) icon.getDrawable()).isRunning();
        });
        assertEquals(1, server.requests("GET /ask/answer/audio"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        AnswerEvaluateActivity rate = follow(detail, AnswerEvaluateActivity.class);
        ((RatingBar) rate.findViewById(R.id.desc_rating)).setRating(5);
        click(rate.findViewById(R.id.btn_commit));
        waitFor("the rating stored", rate::isFinishing);
        String postId = post.getString("id");
        JSONObject answer = server.store.rows("comments", x -> postId.equals(x.optString("post_id"))).get(0);
        assertEquals(5, answer.getInt("star"));
        assertEquals(5, shadowOf(rate).getResultIntent().getIntExtra("star", 0));
    }

    /** Q9: my questions list; an unanswered one is deleted by a long press. */
    @Test
    public void myQuestionsListAndDeleteUnanswered() throws Exception {
        JSONObject me = login(server.store.createUser("13900000002"));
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

    /** Q10: the mine tab shows the profile and the followed master, and opens my consultations. */
    @Test
    public void mineTabShowsProfileAndFollowedMasters() throws Exception {
        JSONObject me = login(server.store.createUser("13900000003"));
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
}
