package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.service.PostForumService;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts, comments, lists, homepages, follows, complaints, search, recommendations. */
public class CommunityTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** A picture on the device, as the camera or gallery would leave it. */
    private File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Plays the system picker: returns the files to the screen that asked. */
    private void pick(Activity screen, File... files) {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Intent picked = new Intent();
        picked.setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            android.content.ClipData clip = android.content.ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new android.content.ClipData.Item(Uri.fromFile(files[i])));
            picked.setClipData(clip);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, picked);
    }

    /** Runs the service the app started last, as the system would. */
    private void runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("a service was started", started);
        Robolectric.buildService(PostForumService.class, started).create().startCommand(0, 1);
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The visible view in a tree that shows this text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogButton(Dialog d, String text) {
        View v = withText(d.getWindow().getDecorView(), text);
        assertNotNull("dialog button " + text, v);
        return v;
    }

    /** A post by another user, as the server holds it once published. */
    private JSONObject postBy(JSONObject author, String content, JSONObject extra) throws Exception {
        JSONObject p = new JSONObject().put("uid", author.getString("uid")).put("kind", "forum").put("type", 1)
                .put("circle_id", "1").put("title", "").put("content", content).put("images", new JSONArray())
                .put("video", "").put("anonymous", 0).put("status", 1);
        if (extra != null) for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
            String k = it.next();
            p.put(k, extra.get(k));
        }
        return server.store.insert("posts", p);
    }

    private List<JSONObject> posts(JSONObject by) {
        return server.store.rows("posts", p -> by.optString("uid").equals(p.optString("uid")));
    }

    /** Whether the post detail shows this text (its header sits in the list). */
    private static boolean shows(PostsDetailActivity detail, String text) {
        bindAll(detail.findViewById(R.id.list_detail));
        return texts(detail.getWindow().getDecorView()).contains(text);
    }

    private static Intent link(String json) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://page?intent=" + Uri.encode(json)));
    }

    private static void bindAll(RecyclerView list) {
        list.setItemAnimator(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
    }


    /** Shows a fragment the way a host screen adds it. */
    private <F extends androidx.fragment.app.Fragment> F host(F fragment) {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> c =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class);
        c.get().setTheme(R.style.AppTheme);
        androidx.fragment.app.FragmentActivity a = c.setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Whether the fragment's screen shows this text, its lists laid out. */
    private static boolean shows(androidx.fragment.app.Fragment f, String text) {
        View root = f.getActivity().getWindow().getDecorView();
        layOut(root);
        return texts(root).contains(text);
    }

    private static void layOut(View v) {
        if (v instanceof RecyclerView) bindAll((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i));
    }

    // ---------------------------------------------------------------- write a post

    @Test
    public void postWithImagesIsUploadedAndPublishedInTheChosenCircle() throws Exception {
        JSONObject me = signIn("13800000001");
        int files = server.store.files.size(); // the catalogue's own pictures are there too
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class, link("{\"type\":1}")).setup().get();
        click(editor.findViewById(R.id.iv_image));
        pick(editor, picture("a.png"), picture("b.png"));
        ((EditText) editor.findViewById(R.id.et_title)).setText("两张星星牌");
        ((EditText) editor.findViewById(R.id.et_content)).setText("今天抽到了星星牌，心情很好，分享两张照片给大家看看");
        click(editor.findViewById(R.id.tv_next));
        Intent toChoose = shadowOf(editor).peekNextStartedActivity();
        ChooseCircleActivity choose = follow(editor, ChooseCircleActivity.class);
        RecyclerView circles = choose.findViewById(R.id.list_circle);
        waitFor("circles", () -> circles.getAdapter().getItemCount() > 1);
        bindAll(circles);
        settle(600); // choosing refuses taps within half a second of the last one
        circles.getChildAt(1).performClick();
        assertTrue(choose.isFinishing());
        assertTrue("no page without the post's id", shadowOf(choose).getNextStartedActivity() == null);
        shadowOf(editor).receiveResult(toChoose, shadowOf(choose).getResultCode(), null);
        assertTrue("back on the screen the editor came from", editor.isFinishing());
        runStartedService();
        waitFor("the post", () -> posts(me).size() == 1);
        JSONObject post = posts(me).get(0);
        assertEquals("今天抽到了星星牌，心情很好，分享两张照片给大家看看", post.getString("content"));
        assertEquals(server.store.list("circles").get(1).optString("id"), post.getString("circle_id"));
        assertEquals(2, post.getJSONArray("images").length());
        String url = post.getJSONArray("images").getJSONObject(0).getString("url");
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        assertEquals(files + 2, server.store.files.size());
    }

    @Test
    public void emptyOrShortTextPostsAreRefused() throws Exception {
        signIn("13800000002");
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class, link("{\"type\":1}")).setup().get();
        click(editor.findViewById(R.id.tv_next));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("太短了");
        click(editor.findViewById(R.id.tv_next));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("一个标题");
        click(editor.findViewById(R.id.tv_next));
        assertEquals("帖子内容不得少于20字", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(editor).getNextStartedActivity() == null);
    }

    @Test
    public void nineImagesAtMostAndAVideoStandsAlone() throws Exception {
        signIn("13800000003");
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class, link("{\"type\":1}")).setup().get();
        click(editor.findViewById(R.id.iv_image));
        pick(editor, picture("1.png"));
        assertEquals(View.GONE, editor.findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_image).getVisibility());
        File[] eight = new File[8];
        for (int i = 0; i < 8; i++) eight[i] = picture("more" + i + ".png");
        click(editor.findViewById(R.id.iv_image));
        pick(editor, eight);
        assertEquals(View.GONE, editor.findViewById(R.id.iv_image).getVisibility());

        PostingForumActivity video = Robolectric.buildActivity(PostingForumActivity.class, link("{\"type\":1}")).setup().get();
        click(video.findViewById(R.id.iv_video));
        pick(video, picture("clip.mp4"));
        assertEquals(View.GONE, video.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_video).getVisibility());
        assertTrue(texts(video.findViewById(R.id.media_layout)).contains("已阅读用户上传须知"));
    }

    @Test
    public void aVideoWithoutASnapshotIsPublished() throws Exception {
        JSONObject me = signIn("13800000032");
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class,
                link("{\"type\":1,\"circleId\":\"1\",\"circleName\":\"塔罗日签\"}")).setup().get();
        click(editor.findViewById(R.id.iv_video));
        pick(editor, picture("clip.mp4")); // no frame can be read from it, so the post has no snapshot
        ((EditText) editor.findViewById(R.id.et_title)).setText("一段视频");
        ((EditText) editor.findViewById(R.id.et_content)).setText("这是一段视频帖子的内容，字数足够二十个字了");
        click(editor.findViewById(R.id.tv_next));
        settle(600);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        runStartedService();
        waitFor("the video post", () -> posts(me).size() == 1);
        assertEquals(3, posts(me).get(0).getInt("type"));
    }

    @Test
    public void tappedPictureOpensThePreviewAtIt() throws Exception {
        signIn("13800000031");
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class, link("{\"type\":1}")).setup().get();
        click(editor.findViewById(R.id.iv_image));
        pick(editor, picture("first.png"), picture("second.png"));
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) editor.findViewById(R.id.media_layout)).getChildAt(0);
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_img));
        ForumPreviewActivity preview = follow(editor, ForumPreviewActivity.class);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void anonymousPostHidesTheAuthor() throws Exception {
        JSONObject me = signIn("13800000004");
        PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class,
                link("{\"type\":1,\"circleId\":\"1\",\"circleName\":\"塔罗日签\",\"isShowAnonymous\":1}")).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("匿名的问题");
        ((EditText) editor.findViewById(R.id.et_content)).setText("这是一段不想署名发出的内容，字数足够二十个字了");
        click(editor.findViewById(R.id.anonymous_toggle));
        click(editor.findViewById(R.id.tv_next));
        settle(600);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        runStartedService();
        waitFor("the post", () -> posts(me).size() == 1);
        assertEquals(1, posts(me).get(0).getInt("anonymous"));
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class,
                new Intent().putExtra("postId", posts(me).get(0).getString("id"))).setup().get();
        waitFor("the post detail", () -> shows(detail, "匿名用户"));
        assertFalse(texts(detail.getWindow().getDecorView()).contains(me.getString("nickname")));
    }

    @Test
    public void postingAgainSoonAsksForTheCaptcha() throws Exception {
        JSONObject me = signIn("13800000005");
        for (int i = 1; i <= 2; i++) {
            PostingForumActivity editor = Robolectric.buildActivity(PostingForumActivity.class,
                    link("{\"type\":1,\"circleId\":\"1\",\"circleName\":\"塔罗日签\"}")).setup().get();
            ((EditText) editor.findViewById(R.id.et_title)).setText("第" + i + "个帖子");
            ((EditText) editor.findViewById(R.id.et_content)).setText("连续发帖的内容需要足够长，至少二十个字，第" + i + "次");
            click(editor.findViewById(R.id.tv_next));
            settle(600); // the confirm button refuses taps within half a second of the last one
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            follow(editor, PostsDetailActivity.class);
            runStartedService();
            if (i == 1) waitFor("first post", () -> posts(me).size() == 1);
        }
        waitFor("captcha asked", () -> server.store.table("captcha").size() == 1);
        String code = server.store.table("captcha").values().iterator().next().getString("text");
        waitFor("captcha dialog", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入验证码") != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.input)).setText(code);
        click(dialogButton(captcha, "确定"));
        waitFor("second post", () -> posts(me).size() == 2);
    }

    // ---------------------------------------------------------------- read a post

    @Test
    public void postShowsImagesVideoAndTakesAVote() throws Exception {
        JSONObject me = signIn("13800000006");
        JSONObject author = server.store.createUser("13900000001");
        JSONArray images = new JSONArray().put(new JSONObject().put("url", server.url() + "/files/x1").put("width", 300).put("height", 200))
                .put(new JSONObject().put("url", server.url() + "/files/x2").put("width", 300).put("height", 200));
        JSONObject vote = new JSONObject().put("vote_id", "v1").put("title", "你更喜欢哪张牌").put("is_multiple", 0)
                .put("options", new JSONArray().put(new JSONObject().put("option_id", "o1").put("description", "星星"))
                        .put(new JSONObject().put("option_id", "o2").put("description", "月亮")));
        JSONObject post = postBy(author, "两张牌的照片", new JSONObject().put("type", 2).put("images", images).put("vote", vote));
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class,
                link("{\"postId\":\"" + post.getString("id") + "\"}")).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor("the post", () -> shows(detail, "两张牌的照片"));
        assertTrue(texts(root).contains(author.getString("nickname")));
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) detail.findViewById(R.id.mediaLayout)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        ForumPreviewActivity preview = follow(detail, ForumPreviewActivity.class);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());

        android.widget.ListView options = detail.findViewById(R.id.list_vote);
        View moon = options.getAdapter().getView(1, null, options);
        moon.performClick();
        String voteKey = post.getString("id") + ">" + me.getString("uid");
        waitFor("the vote", () -> server.store.get("votes", voteKey) != null);
        settle(200);
        View counted = options.getAdapter().getView(1, null, options);
        assertEquals("100%（1票）", ((TextView) counted.findViewById(R.id.tv_percent)).getText().toString());
    }

    @Test
    public void videoPostOpensThePlayer() throws Exception {
        signIn("13800000007");
        JSONObject author = server.store.createUser("13900000002");
        JSONObject post = postBy(author, "一段视频", new JSONObject().put("type", 3).put("video", server.url() + "/files/v.mp4")
                .put("video_mins", 65).put("video_snap", new JSONObject().put("url", server.url() + "/files/snap").put("width", 320).put("height", 180)));
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class,
                new Intent().putExtra("postId", post.getString("id"))).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor("the video", () -> shows(detail, "01:05"));
        click(((ViewGroup) detail.findViewById(R.id.mediaLayout)).getChildAt(0));
        Intent play = shadowOf(detail).peekNextStartedActivity();
        assertEquals(server.url() + "/files/v.mp4", play.getStringExtra("videoPath"));
        follow(detail, PLMediaPlayerActivity.class);
    }

    @Test
    public void anAlreadyCastVoteShowsTheCount() throws Exception {
        JSONObject me = signIn("13800000008");
        JSONObject vote = new JSONObject().put("vote_id", "v1").put("title", "选一个").put("is_multiple", 0)
                .put("options", new JSONArray().put(new JSONObject().put("option_id", "o1").put("description", "是")));
        JSONObject post = postBy(server.store.createUser("13900000003"), "投票帖", new JSONObject().put("vote", vote));
        server.store.insert("votes", new JSONObject().put("id", post.getString("id") + ">" + me.getString("uid"))
                .put("post_id", post.getString("id")).put("uid", me.getString("uid")).put("option_ids", new JSONArray().put("o1")));
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class,
                new Intent().putExtra("postId", post.getString("id"))).setup().get();
        android.widget.ListView options = detail.findViewById(R.id.list_vote);
        waitFor("the vote", () -> shows(detail, "投票帖") && options.getAdapter() != null);
        View yes = options.getAdapter().getView(0, null, options);
        assertEquals("100%（1票）", ((TextView) yes.findViewById(R.id.tv_percent)).getText().toString());
    }

    @Test
    public void seededPollFromItsMastersHomepageTakesTwoChoicesWithTheHeadersButton() throws Exception {
        JSONObject me = signIn("13800000035");
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("uid", "101")).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("the poll post", () -> {
            layOut(root);
            return withText(root, "下周直播讲哪个牌阵？") != null;
        });
        assertFalse(texts(root).contains("暂无发帖记录"));
        click((View) withText(root, "下周直播讲哪个牌阵？").getParent());
        PostsDetailActivity detail = follow(home, PostsDetailActivity.class);
        android.widget.ListView options = detail.findViewById(R.id.list_vote);
        waitFor("the poll", () -> shows(detail, "下周直播的牌阵（多选，最多2项）") && options.getAdapter() != null);
        options.getAdapter().getView(0, null, options).performClick();
        options.getAdapter().getView(2, null, options).performClick();
        click(detail.findViewById(R.id.btn_vote));
        String voteKey = posts(server.store.user("101")).get(0).getString("id") + ">" + me.getString("uid");
        waitFor("the vote", () -> server.store.get("votes", voteKey) != null);
        assertEquals("[\"1\",\"3\"]", server.store.get("votes", voteKey).getJSONArray("option_ids").toString());
        settle(200);
        assertEquals("50%（1票）", ((TextView) options.getAdapter().getView(2, null, options).findViewById(R.id.tv_percent)).getText().toString());
    }

    // ---------------------------------------------------------------- comment and reply

    @Test
    public void commentAfterSettingANicknameThenReply() throws Exception {
        JSONObject me = signIn("13800000009");
        me.put("nickname", "用户" + me.getString("uid")); // the default nickname the app recognises
        UserPrefs.setNicknameChecked(false); // their first comment
        JSONObject post = postBy(server.store.createUser("13900000004"), "求解读", null);
        CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, new Intent()
                .putExtra("type", 2).putExtra("postId", post.getString("id"))).setup().get();
        ((EditText) reply.findViewById(R.id.et_input)).setText("我觉得是好兆头");
        click(reply.findViewById(R.id.tv_send));
        waitFor("nickname dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null);
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.et_name)).setText("星星守望者");
        click(nick.findViewById(R.id.btn_save));
        waitFor("the comment", () -> server.store.rows("comments", c -> c.optString("post_id").equals(post.optString("id"))).size() == 1);
        assertEquals("星星守望者", me.getString("nickname"));
        JSONObject comment = server.store.rows("comments", c -> c.optString("post_id").equals(post.optString("id"))).get(0);
        assertEquals("我觉得是好兆头", comment.getString("content"));
        waitFor("editor closed", reply::isFinishing);

        CommentReplyActivity answer = Robolectric.buildActivity(CommentReplyActivity.class, new Intent().putExtra("type", 1)
                .putExtra("postId", post.getString("id")).putExtra("commentId", comment.getString("id"))
                .putExtra("name", "星星守望者")).setup().get();
        assertEquals("回复用户星星守望者:", ((EditText) answer.findViewById(R.id.et_input)).getHint().toString());
        ((EditText) answer.findViewById(R.id.et_input)).setText("谢谢");
        click(answer.findViewById(R.id.tv_send));
        waitFor("the reply", () -> comment.optJSONArray("replies").length() == 1);
    }

    @Test
    public void emptyCommentIsNotSentAndQuickCommentsNeedTheCaptcha() throws Exception {
        signIn("13800000010");
        UserPrefs.setNicknameChecked(true);
        JSONObject post = postBy(server.store.createUser("13900000005"), "帖子", null);
        CommentReplyActivity first = Robolectric.buildActivity(CommentReplyActivity.class, new Intent()
                .putExtra("type", 2).putExtra("postId", post.getString("id"))).setup().get();
        ((EditText) first.findViewById(R.id.et_input)).setText("   ");
        click(first.findViewById(R.id.tv_send));
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.et_input)).setText("第一条");
        click(first.findViewById(R.id.tv_send));
        waitFor("first comment", () -> server.store.rows("comments", c -> c.optString("post_id").equals(post.optString("id"))).size() == 1);
        CommentReplyActivity second = Robolectric.buildActivity(CommentReplyActivity.class, new Intent()
                .putExtra("type", 2).putExtra("postId", post.getString("id"))).setup().get();
        ((EditText) second.findViewById(R.id.et_input)).setText("第二条");
        click(second.findViewById(R.id.tv_send));
        waitFor("captcha", () -> server.store.table("captcha").size() == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.input)).setText("0000x");
        click(dialogButton(captcha, "确定"));
        waitFor("wrong code refused", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.rows("comments", c -> c.optString("post_id").equals(post.optString("id"))).size());
    }

    // ---------------------------------------------------------------- post lists

    @Test
    public void latestPostsListAndFilterByCircle() throws Exception {
        signIn("13800000011");
        JSONObject author = server.store.createUser("13900000006");
        for (int i = 1; i <= 10; i++) postBy(author, "旧帖" + i, null); // the newest ten fill the first page
        postBy(author, "塔罗圈的帖子", null);
        postBy(author, "骰子圈的帖子", new JSONObject().put("circle_id", "2"));
        FindAllActivity all = Robolectric.buildActivity(FindAllActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerView);
        View root = all.getWindow().getDecorView();
        waitFor("posts", () -> {
            bindAll(list);
            return texts(root).contains("塔罗圈的帖子") && texts(root).contains("骰子圈的帖子");
        });
        ((com.evlarix.bsbdj.fragement.LatestPostFragment) all.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
        waitFor("the oldest post on the next page", () -> {
            bindAll(list);
            return texts(root).contains("旧帖1");
        });
        waitFor("circle filter", () -> withText(root, "骰子占卜") != null);
        click(withText(root, "骰子占卜"));
        waitFor("filtered", () -> {
            bindAll(list);
            return !texts(root).contains("塔罗圈的帖子") && texts(root).contains("骰子圈的帖子");
        });
    }

    // ---------------------------------------------------------------- homepage

    @Test
    public void homepageShowsProfileAndPostsAndFollowsAndReports() throws Exception {
        JSONObject me = signIn("13800000012");
        JSONObject other = server.store.createUser("13900000007");
        other.put("nickname", "月亮姐姐").put("signature", "每天一张牌");
        postBy(other, "月亮姐姐的第一个帖子", null);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", other.getString("uid"))).setup().get();
        View root = home.getWindow().getDecorView();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor("profile and posts", () -> {
            bindAll(list);
            return texts(root).contains("月亮姐姐") && texts(root).contains("月亮姐姐的第一个帖子");
        });
        assertTrue(texts(root).contains("每天一张牌"));
        click(root.findViewById(R.id.btn_focus_to));
        String followKey = me.getString("uid") + ">" + other.getString("uid");
        View followButton = root.findViewById(R.id.btn_focus_to);
        waitFor("followed", () -> server.store.get("follows", followKey) != null);
        waitFor("follow button gone", () -> followButton.getVisibility() == View.GONE);
        click(home.actionImg);
        click(home.popupWindow.getContentView().findViewById(R.id.follow));
        waitFor("unfollowed", () -> server.store.get("follows", followKey) == null);
        click(home.actionImg);
        click(home.popupWindow.getContentView().findViewById(R.id.action));
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.edit_tip_off)).setText("发广告");
        click(report.findViewById(R.id.btn_tip_off));
        waitFor("report stored", () -> server.store.rows("reports", r -> true).size() == 1);
        assertEquals(other.getString("uid"), server.store.rows("reports", r -> true).get(0).getString("target"));
    }

    /** A follow or unfollow that the server refuses (non-zero status) leaves the follow state and the follower count as they were. */
    @Test
    public void refusedFollowAndUnfollowLeaveTheHomepageAsItWas() throws Exception {
        JSONObject me = signIn("13800000091");
        JSONObject other = server.store.createUser("13900000091");
        JSONObject followed = server.store.createUser("13900000092");
        server.store.insert("follows", new JSONObject().put("id", me.getString("uid") + ">" + followed.getString("uid"))
                .put("from", me.getString("uid")).put("to", followed.getString("uid")));
        server.route("POST /user/follow", r -> stubserver.StubServer.obj("status", "1", "message", "关注失败"));
        server.route("DELETE /user/follow", r -> stubserver.StubServer.obj("status", "1", "message", "取消关注失败"));

        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", other.getString("uid"))).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("the follow button", () -> {
            bindAll(home.findViewById(R.id.recyclerView));
            View b = root.findViewById(R.id.btn_focus_to);
            return b != null && b.getVisibility() == View.VISIBLE && b.hasOnClickListeners();
        });
        click(root.findViewById(R.id.btn_focus_to));
        waitFor("the refused follow", () -> server.requests("POST /user/follow") == 1);
        settle(300);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_focus_to).getVisibility());
        assertEquals("0", ((TextView) root.findViewById(R.id.followerCnt)).getText().toString());

        HomepageActivity followedHome = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", followed.getString("uid"))).setup().get();
        View froot = followedHome.getWindow().getDecorView();
        waitFor("the follower count", () -> {
            bindAll(followedHome.findViewById(R.id.recyclerView));
            TextView c = froot.findViewById(R.id.followerCnt);
            return c != null && "1".equals(c.getText().toString());
        });
        click(followedHome.actionImg);
        click(followedHome.popupWindow.getContentView().findViewById(R.id.follow));
        waitFor("the refused unfollow", () -> server.requests("DELETE /user/follow") == 1);
        settle(300);
        assertEquals("1", ((TextView) froot.findViewById(R.id.followerCnt)).getText().toString());
    }

    @Test
    public void fansRankedByTheirGiftsFromTheHomepage() throws Exception {
        signIn("13800000014");
        String star = "102";
        JSONObject big = server.store.createUser("13900000010").put("nickname", "送水晶球的人");
        JSONObject small = server.store.createUser("13900000011").put("nickname", "送花的人");
        for (Object[] g : new Object[][]{{big, 2, 1000}, {small, 1, 100}, {small, 3, 500}}) { // as the gift route orders, then paid
            JSONObject o = server.store.newOrder((JSONObject) g[0], "gift", (int) g[2], "礼物×1").put("to", star).put("gift_id", g[1]).put("count", 1);
            server.confirmPayment(o.getString("id"));
        }
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("uid", star)).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("the rank row", () -> {
            bindAll(home.findViewById(R.id.recyclerView));
            return root.findViewById(R.id.ll_rank) != null && root.findViewById(R.id.ll_rank).hasOnClickListeners();
        });
        click(root.findViewById(R.id.ll_rank));
        com.evlarix.bsbdj.mvp.FansContributionList.View.FansRewardListActivity rank =
                follow(home, com.evlarix.bsbdj.mvp.FansContributionList.View.FansRewardListActivity.class);
        RecyclerView list = rank.findViewById(R.id.list_rank);
        waitFor("the fans", () -> {
            bindAll(list);
            return texts(list).contains("送花的人");
        });
        assertEquals(List.of("1", "送水晶球的人", "10\uD83D\uDC8E", "2", "送花的人", "6\uD83D\uDC8E"), texts(list));
    }

    @Test
    public void certifiedMastersHomepageOpensWithTheCertification() throws Exception {
        signIn("13800000022");
        MasterDivinationDetailActivity page = Robolectric.buildActivity(MasterDivinationDetailActivity.class,
                new Intent().putExtra("uid", "102")).setup().get();
        click(page.findViewById(R.id.iv_avatar));
        HomepageActivity home = follow(page, HomepageActivity.class);
        View root = home.getWindow().getDecorView();
        waitFor("the certification", () -> texts(root).contains("官方认证"));
    }

    @Test
    public void mastersHomepageShowsTheRatingOfItsCallsAndAGiftItReceived() throws Exception {
        signIn("13800000033");
        JSONObject caller = server.store.createUser("13900000013");
        for (int star : new int[]{5, 2}) {
            server.store.insert("calls", new JSONObject().put("uid", caller.getString("uid")).put("expert", "102").put("price", 500)
                    .put("state", "ended").put("duration", 60).put("channel", "ch" + star).put("star", star).put("comment", "打了" + star + "星"));
        }
        server.store.insert("gift_orders", new JSONObject().put("uid", caller.getString("uid")).put("to", "102").put("gift_id", 2).put("count", 1));
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("uid", "102")).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("the rating and the gift", () -> {
            layOut(root);
            return texts(root).containsAll(java.util.Arrays.asList(" 50%", "打了5星", "水晶球", "x1"));
        });
        // the master's voice cannot be loaded at the first tap: the page stays open
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(
                server.url() + "/files/audio/102.mp3"), new java.io.IOException("网络错误"));
        click(root.findViewById(R.id.ll_call));
        assertFalse(home.isFinishing());
    }

    @Test
    public void myRepliesListShowsThePostsTitlesAndOpensThePost() throws Exception {
        JSONObject me = signIn("13800000034");
        JSONObject author = server.store.createUser("13900000014");
        List<JSONObject> posts = new java.util.ArrayList<>();
        for (String title : new String[]{"第一个帖子", "第二个帖子"}) {
            posts.add(postBy(author, title + "的内容", new JSONObject().put("title", title)));
            server.store.insert("comments", new JSONObject().put("post_id", posts.get(posts.size() - 1).getString("id"))
                    .put("uid", me.getString("uid")).put("content", "我回复了" + title).put("replies", new JSONArray()));
        }
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", me.getString("uid"))).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("the replies tab", () -> root.findViewById(R.id.tabMyReplyLayout) != null && root.findViewById(R.id.tabMyReplyLayout).hasOnClickListeners());
        click(root.findViewById(R.id.tabMyReplyLayout));
        waitFor("both titles", () -> {
            layOut(root);
            return texts(root).containsAll(java.util.Arrays.asList("第一个帖子", "第二个帖子"));
        });
        click((View) withText(root, "第一个帖子").getParent());
        assertEquals(posts.get(0).getString("id"), follow(home, PostsDetailActivity.class).getIntent().getStringExtra("postId"));
    }

    @Test
    public void nicknameEditedFromMyHomepageShowsThere() throws Exception {
        JSONObject me = signIn("13800000035").put("nickname", "旧名字");
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", me.getString("uid"))).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("my name", () -> texts(root).contains("旧名字"));
        click(root.findViewById(R.id.editInfoBtn));
        ForumEditorActivity editor = follow(home, ForumEditorActivity.class);
        EditText name = editor.findViewById(R.id.et_nickname);
        waitFor("the current name", () -> name.getText().toString().equals("旧名字"));
        name.setText("新名字");
        click(editor.findViewById(R.id.tv_save));
        waitFor("saved", editor::isFinishing);
        waitFor("the new name on my homepage", () -> texts(root).contains("新名字"));
    }

    /** My homepage's list of posts pages on to the older ones; a post published while it is open heads the list it reloads. */
    @Test
    public void myHomepagePagesOnAndShowsMyNewPostOnceItIsPublished() throws Exception {
        JSONObject me = signIn("13800000036");
        for (int i = 1; i <= 6; i++) postBy(me, "旧帖" + i, null);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", me.getString("uid"))).setup().get();
        View root = home.getWindow().getDecorView();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor("my latest posts", () -> {
            bindAll(list);
            return texts(root).contains("旧帖6");
        });
        home.onLoadMore(); // as scrolling to the list's end does
        waitFor("my oldest post below the others", () -> {
            bindAll(list);
            return texts(root).containsAll(java.util.Arrays.asList("旧帖6", "旧帖1"));
        });
        postBy(me, "新帖", null);
        home.onEvent(new com.evlarix.bsbdj.api.ApiResponse("updatepost")); // as the posting service announces it
        waitFor("the new post", () -> {
            bindAll(list);
            return texts(root).contains("新帖");
        });
    }

    /** A master whose chat is closed sees the open-chat button on the companion tab and opens it. */
    @Test
    public void signedInMasterOpensTheirChatFromTheCompanionTab() throws Exception {
        JSONObject master = signIn(server.store.user("102").put("chat_status", 0));
        androidx.fragment.app.Fragment forum = host(new com.evlarix.bsbdj.fragement.ForumFragment());
        waitFor("the open-chat button", () -> forum.getActivity().findViewById(R.id.openChatLayout) != null
                && forum.getActivity().findViewById(R.id.openChatLayout).hasOnClickListeners());
        click(forum.getActivity().findViewById(R.id.openChatLayout));
        waitFor("chat opened", () -> master.optInt("chat_status") == 1);
    }

    // ---------------------------------------------------------------- follows

    @Test
    public void followersListFromTheHomepage() throws Exception {
        JSONObject me = signIn("13800000013");
        JSONObject star = server.store.createUser("13900000008");
        JSONObject fan = server.store.createUser("13900000009");
        fan.put("nickname", "小粉丝");
        server.store.insert("follows", new JSONObject().put("id", fan.getString("uid") + ">" + star.getString("uid"))
                .put("from", fan.getString("uid")).put("to", star.getString("uid")));
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("uid", star.getString("uid"))).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor("profile", () -> root.findViewById(R.id.followerLayout) != null && root.findViewById(R.id.followerLayout).hasOnClickListeners());
        waitFor("the note of no posts", () -> texts(root).contains("暂无发帖记录"));
        click(root.findViewById(R.id.followerLayout));
        FunsListActivity funs = follow(home, FunsListActivity.class);
        View list = funs.getWindow().getDecorView();
        waitFor("followers", () -> texts(list).contains("小粉丝"));
        assertTrue(texts(list).contains("全部粉丝：( 1)"));
        touch(withText(list, "小粉丝"));
        Intent fansPage = shadowOf(funs).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), fansPage.getComponent().getClassName());
        assertEquals(fan.getString("uid"), fansPage.getStringExtra("uid"));
    }
    @Test
    public void collectedPostsAndChannelMessages() throws Exception {
        JSONObject me = signIn("13800000014");
        JSONObject author = server.store.createUser("13900000010");
        for (int i = 0; i <= 20; i++) { // the newest twenty fill the first page
            JSONObject post = postBy(author, i == 20 ? "收藏的帖子" : "旧收藏" + i, null);
            server.store.insert("collections", new JSONObject().put("id", me.getString("uid") + ">" + post.getString("id"))
                    .put("uid", me.getString("uid")).put("post_id", post.getString("id")));
        }
        com.evlarix.bsbdj.fragement.CollectPostFragment collected = host(new com.evlarix.bsbdj.fragement.CollectPostFragment());
        waitFor("collected post", () -> shows(collected, "收藏的帖子"));
        collected.onLoadMore(); // as scrolling to the list's end does
        waitFor("the oldest collected post on the next page", () -> shows(collected, "旧收藏0"));

        com.evlarix.bsbdj.fragement.TwoFragment channels = host(com.evlarix.bsbdj.fragement.TwoFragment.newInstance());
        channels.incrementLoadCount(); // shown as the current tab, as the old home does
        waitFor("channel messages", () -> shows(channels, "本周热门问题"));
        assertTrue(shows(channels, "连麦"));
    }

    @Test
    public void followingListIsSearchedByNickname() throws Exception {
        JSONObject me = signIn("13800000020");
        for (String name : new String[]{"塔罗小月", "骰子阿星"}) {
            JSONObject u = server.store.createUser(null);
            u.put("nickname", name);
            server.store.insert("follows", new JSONObject().put("id", me.getString("uid") + ">" + u.getString("uid"))
                    .put("from", me.getString("uid")).put("to", u.getString("uid")));
        }
        FunsListActivity funs = Robolectric.buildActivity(FunsListActivity.class).setup().get();
        View root = funs.getWindow().getDecorView();
        waitFor("followings", () -> {
            layOut(root);
            return texts(root).contains("塔罗小月") && texts(root).contains("骰子阿星");
        });
        assertTrue(texts(root).contains("全部关注：(2)"));
        EditText search = (EditText) root.findViewById(R.id.edit_text);
        search.setText("阿星");
        waitFor("search result", () -> {
            layOut(root);
            return texts(root).contains("搜索结果(1)") && !texts(root).contains("塔罗小月");
        });
    }

    // ---------------------------------------------------------------- complaints

    @Test
    public void masterComplainsAboutARatingAndSeesItPending() throws Exception {
        JSONObject master = signIn("13800000015");
        JSONObject asker = server.store.createUser("13900000011");
        JSONObject question = postBy(asker, "我的问题", new JSONObject().put("kind", "ask"));
        JSONObject answer = server.store.insert("comments", new JSONObject().put("post_id", question.getString("id"))
                .put("uid", master.getString("uid")).put("content", "我的回答").put("replies", new JSONArray()));
        MyComplainActivity mine = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        View pending = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").requireView();
        waitFor("the empty list's refresh", () -> withText(pending, "刷新") != null);
        java.util.ArrayList<com.evlarix.bsbdj.entity.ChatTag> reasons = new java.util.ArrayList<>();
        for (String name : new String[]{"评价不实", "恶意差评"}) {
            com.evlarix.bsbdj.entity.ChatTag t = new com.evlarix.bsbdj.entity.ChatTag();
            t.setId(reasons.size() + 1);
            t.setName(name);
            reasons.add(t);
        }
        com.evlarix.bsbdj.fragement.CommitComplainFragment sheet = com.evlarix.bsbdj.fragement.CommitComplainFragment
                .newInstance(question.getString("id"), answer.getString("id"), reasons);
        sheet.show(mine.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        View form = sheet.getDialog().getWindow().getDecorView();
        click(form.findViewById(R.id.btn_commit));
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
        layOut(form);
        click(withText(form, "恶意差评"));
        ((EditText) form.findViewById(R.id.et_content)).setText("对方没有听完就差评");
        click(form.findViewById(R.id.btn_commit));
        waitFor("complaint stored", () -> server.store.rows("complaints", c -> true).size() == 1);
        JSONObject complaint = server.store.rows("complaints", c -> true).get(0);
        assertEquals("对方没有听完就差评", complaint.getString("content"));
        click(withText(pending, "刷新"));
        waitFor("pending complaint", () -> {
            layOut(pending);
            return texts(pending).contains("我的回答") && texts(pending).contains("待审核");
        });
        assertNull(withText(pending, "刷新"));
    }

    // ---------------------------------------------------------------- strategy search

    @Test
    public void strategySearchListsMatchingStrategiesWithGoods() throws Exception {
        signIn("13800000016");
        com.evlarix.bsbdj.fragement.NewSearchStrategyFragment search = new com.evlarix.bsbdj.fragement.NewSearchStrategyFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("keyword", "妈妈");
        search.setArguments(args);
        host(search);
        waitFor("strategies", () -> shows(search, "送妈妈的生日礼物"));
        assertFalse(shows(search, "送朋友的星座礼物"));
    }

    @Test
    public void findTabShowsItsTabsAndTheJsBridgeSetsTheMenu() throws Exception {
        signIn("13800000019");
        com.evlarix.bsbdj.fragement.FindFragment find = new com.evlarix.bsbdj.fragement.FindFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("r", "find");
        find.setArguments(args);
        host(find);
        waitFor("tabs", () -> shows(find, "推荐") && shows(find, "塔罗"));
        android.webkit.WebView web = find.getView().findViewById(R.id.user_agreement);
        waitFor("first tab page", () -> (server.url() + "/files/find/recommend.html").equals(shadowOf(web).getLastLoadedUrl()));
        find.setMenu2(Uri.encode("[{\"label\":\"分享\",\"uri\":\"interlocution://share\"}]"));
        waitFor("menu", () -> shows(find, "分享"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:oibridge.setMenu2Ret("));
    }

    // ---------------------------------------------------------------- recommendations

    @Test
    public void recommendedFriendsAreAddedAndWeixinIsBound() throws Exception {
        JSONObject me = signIn("13800000017");
        JSONObject friend = server.store.createUser("13900000012");
        friend.put("nickname", "生日朋友").put("birth_y", 1995).put("birth_m", 5).put("birth_d", 20);
        server.store.insert("follows", new JSONObject().put("id", me.getString("uid") + ">" + friend.getString("uid"))
                .put("from", me.getString("uid")).put("to", friend.getString("uid")));
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        View root = recommend.getWindow().getDecorView();
        waitFor("recommendation", () -> {
            layOut(root);
            return texts(root).contains("生日朋友") && texts(root).contains("你关注了TA");
        });
        click(recommend.findViewById(R.id.selectAllLayout));
        click(recommend.findViewById(R.id.batchAdd));
        waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        recommend.sendBroadcast(new Intent("com.octinn.weixin").putExtra("code", "wx-code-1"));
        waitFor("weixin bound", () -> me.optJSONArray("sns") != null && me.optJSONArray("sns").length() == 1);
    }

    // ---------------------------------------------------------------- the live bar

    @Test
    public void liveBarCountsTheMastersLiveAndOpensTheirList() throws Exception {
        signIn("13800000032");
        androidx.fragment.app.Fragment forum = host(new com.evlarix.bsbdj.fragement.ForumFragment());
        waitFor("the live bar", () -> shows(forum, "2人正在直播"));
        click(forum.getActivity().findViewById(R.id.ll_live_bar));
        assertEquals("interlocution://imchat?type=live", shadowOf(forum.getActivity()).getNextStartedActivity().getData().toString());
    }

    // ---------------------------------------------------------------- dice explanations

    /** The dice explanations, open when the system ended the app's process, close when the screen comes back without their result. */
    @Test
    public void diceExplanationsRecreatedWithoutTheirResultClose() throws Exception {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> c =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class);
        c.get().setTheme(R.style.AppTheme);
        c.setup();
        com.evlarix.bsbdj.api.DiceResult result = new com.evlarix.bsbdj.api.DiceResult();
        result.setItems(new java.util.ArrayList<>());
        com.evlarix.bsbdj.fragement.ForumDiceResolveDialog.newInstance(result, true, 1).show(c.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("ForumDiceResolveDialog"));
        android.os.Bundle saved = new android.os.Bundle();
        c.pause().stop().saveInstanceState(saved).destroy();
        java.lang.reflect.Field kept = com.evlarix.bsbdj.fragement.ForumDiceResolveDialog.class.getDeclaredField("diceResult");
        kept.setAccessible(true);
        kept.set(null, null); // a new process: the dialog's static fields start empty
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> again =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class);
        again.get().setTheme(R.style.AppTheme);
        again.setup(saved);
        ShadowLooper.idleMainLooper();
        assertNull(again.get().getSupportFragmentManager().findFragmentByTag("ForumDiceResolveDialog"));
    }

    // ---------------------------------------------------------------- save an image

    @Test
    public void savingAPreviewedImageWritesTheFile() throws Exception {
        signIn("13800000018");
        byte[] png;
        try (java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            png = out.toByteArray();
        }
        server.store.files.put("card.png", png);
        String url = server.url() + "/files/card.png";
        java.util.ArrayList<String> imgs = new java.util.ArrayList<>();
        imgs.add(url);
        ForumPreviewActivity preview = Robolectric.buildActivity(ForumPreviewActivity.class,
                new Intent().putStringArrayListExtra("imgs", imgs)).setup().get();
        ShadowLooper.idleMainLooper();
        preview.findViewById(R.id.image_view).performLongClick();
        ShadowLooper.idleMainLooper();
        com.evlarix.bsbdj.fragement.SaveImgDialog dialog = null;
        for (androidx.fragment.app.Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.evlarix.bsbdj.fragement.SaveImgDialog) dialog = (com.evlarix.bsbdj.fragement.SaveImgDialog) f;
        }
        assertNotNull("save dialog", dialog);
        click(dialog.getDialog().findViewById(R.id.tv_save));
        File saved = new File(android.os.Environment.getExternalStorageDirectory() + "/365shengri/image/" + url.hashCode() + ".png");
        waitFor("saved image", () -> saved.exists() && saved.length() == png.length);
        waitFor("toast", () -> ("成功保存在:" + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
    }
}
