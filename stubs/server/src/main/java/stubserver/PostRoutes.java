package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Posts: questions (kind "ask") and forum posts (kind "forum") in one table, and their comments
 * (a question's comments are its answers). A question with a price waits for its payment (status
 * 0) before anyone else sees it; a coupon lowers the price.
 */
final class PostRoutes extends Area {
    PostRoutes(StubServer s) {
        super(s);
        st.onPaid("question", this::questionPaid);
    }

    @Override
    void register() {
        s.route("POST /ask/posts", r -> publish(r, "ask"));
        s.route("POST /forum/posts", r -> publish(r, r.get("price", "0").matches("0*\\.?0*") && r.get("operator_id", "").isEmpty() ? "forum" : "ask"));
        s.route("GET /ask/categories", r -> items(st.list("categories")));
        s.route("GET /ask/questions", this::latestQuestions);
        s.route("GET /ask/questions/user", r -> questions(r, posts("ask", userOf(r, "uid"), isMe(r, userOf(r, "uid")))));
        s.route("GET /ask/questions/answered", r -> questions(r, answeredBy(userOf(r, "uid"))));
        s.route("GET /ask/questions/tome", this::questionsToMe);
        s.route("GET /ask/question", this::questionDetail);
        s.route("DELETE /ask/question", this::deleteQuestion);
        s.route("GET /ask/answers", this::answers);
        s.route("GET /ask/masters", this::recommendMasters);
        s.route("GET /ask/answer/audio", this::answerAudio);
        s.route("POST /ask/complaint", this::complain);
        s.route("GET /ask/complaints", this::complaints);
        s.route("GET /ask/faqs", this::faqs);
        s.route("GET /ask/grab", this::grabInfo);
        s.route("POST /forum/comments", this::comment);
        s.route("POST /forum/comments/reply", this::reply);
        s.route("GET /forum/post", this::forumPost);
        s.route("GET /forum/posts", r -> feed(r, posts("forum", userOf(r, "uid"), isMe(r, userOf(r, "uid")))));
        s.route("GET /forum/posts/latest", this::latestPosts);
        s.route("GET /forum/posts/collected", this::collected);
        s.route("GET /forum/replies", this::myReplies);
        s.route("GET /forum/hint", this::hint);
        s.route("GET /forum/categories", this::circles);
        s.route("GET /forum/topbar", r -> obj("item", out(st.data.getJSONObject("forum_topbar"))));
        s.route("GET /share/circle", this::shareCircle);
    }

    // ---------------------------------------------------------------- publishing

    private Object publish(Req r, String kind) throws Fail {
        JSONObject me = me(r);
        String content = r.get("content", "").trim();
        JSONArray images = r.get("images", "").startsWith("[") ? new JSONArray(r.get("images")) : new JSONArray();
        if (content.isEmpty() && images.length() == 0) throw new Fail(400, "请输入内容");
        checkPace(r, me, "posted_at");
        long price = r.get("price", "").isEmpty() ? 0 : fen(r.get("price")) / 100; // the app sends fen
        JSONObject post = st.insert("posts", obj("uid", uid(me), "kind", kind, "type", r.getInt("type", 0),
                "circle_id", r.get("circle_id", ""), "title", r.get("title", ""), "content", content, "images", images,
                "video", r.get("video", ""), "video_mins", r.getInt("video_mins", 0), "anonymous", r.getInt("is_anonymous", 0),
                "price", price, "from", r.get("from", ""), "question_post_id", r.get("question_post_id", ""),
                "operator_id", r.get("operator_id", ""), "status", 1, "views", 0));
        if (r.get("video_snap", "").startsWith("{")) post.put("video_snap", new JSONObject(r.get("video_snap")));
        me.put("exp", me.optInt("exp") + 10);
        JSONObject answer = obj("post_id", post.getString("id"), "message", "发布成功");
        if (price > 0) {
            JSONObject coupon = PayRoutes.usableCoupon(st, me, "ask", price, r.get("coupon_id"));
            long due = Math.max(0, price - (coupon == null ? 0 : fen(coupon.optString("value"))));
            JSONObject order = st.newOrder(me, "question", due, "提问").put("post_id", post.getString("id"));
            if (coupon != null) order.put("coupon_id", coupon.getString("id"));
            post.put("status", 0).put("order_id", order.getString("id"));
            if (due == 0) st.confirmPayment(order.getString("id"), "coupon");
            answer.put("order_id", order.getString("id")).put("price", due);
            if (due > 0) answer.put("message", "请支付后发布问题");
        }
        return answer;
    }

    private void questionPaid(JSONObject order) {
        JSONObject post = st.get("posts", order.getString("post_id"));
        post.put("status", 1);
        JSONObject coupon = st.get("coupons", order.optString("coupon_id"));
        if (coupon != null) coupon.put("status", 1);
        if (!post.optString("operator_id").isEmpty()) {
            st.notify(post.getString("operator_id"), "reply", "新的提问", "有人向你提问：" + post.getString("content"), "");
        }
    }

    // ---------------------------------------------------------------- lists

    /** Published posts of a kind (a user's own unpaid ones too, when they ask for theirs). */
    List<JSONObject> posts(String kind, JSONObject of, boolean withUnpaid) {
        return st.rows("posts", p -> kind.equals(p.optString("kind")) && (of == null || uid(of).equals(p.optString("uid")))
                && (p.optInt("status") == 1 || (withUnpaid && p.optInt("status") == 0)));
    }

    private List<JSONObject> answeredBy(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts("ask", null, false)) {
            if (count("comments", c -> p.getString("id").equals(c.optString("post_id")) && uid(u).equals(c.optString("uid"))) > 0) out.add(p);
        }
        return out;
    }

    /** Newest first; max_id gives older ones, since_id newer ones. */
    private Object latestQuestions(Req r) {
        List<JSONObject> all = posts("ask", null, false);
        int size = r.getInt("size", 20);
        String since = r.get("since_id", "");
        List<JSONObject> out = new ArrayList<>();
        if (!since.isEmpty()) {
            for (JSONObject p : all) if (p.optLong("id") > Long.parseLong(since) && out.size() < size) out.add(p);
        } else {
            out = after(all, r.get("max_id"), size);
        }
        return question(out).put("total", all.size()).put("refresh_interval", st.data.optInt("question_refresh_interval", 60));
    }

    private Object questions(Req r, List<JSONObject> all) {
        return question(page(all, r)).put("total", all.size());
    }

    private JSONObject question(List<JSONObject> posts) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : posts) {
            JSONObject u = st.user(p.getString("uid"));
            int answers = answerCount(p);
            JSONArray images = p.getJSONArray("images");
            items.add(obj("id", p.getString("id"), "post_id", p.getString("id"), "title", title(p), "content", p.optString("content"),
                    "created_at_hm", hm(p.getLong("created_at")),
                    "author", p.optInt("anonymous") == 1 ? "匿名用户" : u.optString("nickname"), "category", category(p),
                    "cnt_answer", answers, "price", p.optLong("price"), "unit", "元", "image", url(u.optString("avatar")),
                    "image_url", images.length() > 0 ? images.getJSONObject(0).optString("url") : "",
                    "status", p.optInt("status") == 0 ? 0 : answers > 0 ? 2 : 1, "can_delete", answers == 0 ? 1 : 0));
        }
        return items(items);
    }

    private static String title(JSONObject p) {
        String t = p.optString("title");
        if (!t.isEmpty()) return t;
        String c = p.optString("content");
        return c.length() > 30 ? c.substring(0, 30) : c;
    }

    private String category(JSONObject p) {
        for (JSONObject c : st.list("categories")) if (c.optString("id").equals(p.optString("circle_id"))) return c.getString("category");
        for (JSONObject c : st.list("circles")) if (c.optString("id").equals(p.optString("circle_id"))) return c.getString("name");
        return "";
    }

    private int answerCount(JSONObject p) {
        return count("comments", c -> p.getString("id").equals(c.optString("post_id")));
    }

    /** Questions put to the signed-in master, by day (type 1: answered ones, else waiting ones). */
    private Object questionsToMe(Req r) throws Fail {
        JSONObject me = me(r);
        boolean answered = r.getInt("type", 0) == 1;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : posts("ask", null, false)) {
            boolean did = count("comments", c -> p.getString("id").equals(c.optString("post_id")) && uid(me).equals(c.optString("uid"))) > 0;
            if (uid(me).equals(p.optString("operator_id")) && did == answered) mine.add(p);
        }
        java.util.Map<String, JSONObject> days = new java.util.LinkedHashMap<>();
        for (JSONObject p : page(mine, r)) {
            String day = time(p.getLong("created_at"), "yyyy-MM-dd");
            JSONObject g = days.computeIfAbsent(day, d -> obj("time", d, "total_answer", 0, "total_exp", 0, "total_credit", 0, "list", new JSONArray()));
            JSONObject u = st.user(p.getString("uid"));
            g.put("total_answer", g.getInt("total_answer") + (answered ? 1 : 0)).put("total_exp", g.getInt("total_exp") + (answered ? 20 : 0));
            g.getJSONArray("list").put(obj("image", url(u.optString("avatar")), "ask_alias", p.optInt("anonymous") == 1 ? "匿名用户" : u.optString("nickname"),
                    "post_id", p.getString("id"), "created_at_hm", hm(p.getLong("created_at")), "content", p.optString("content"),
                    "price", p.optLong("price"), "is_comment", answered ? 1 : 0, "star", 0, "credit", "0", "exp", answered ? "20" : "0"));
        }
        return items(new ArrayList<>(days.values()));
    }

    private JSONObject visiblePost(Req r, String id) throws Fail {
        JSONObject p = st.get("posts", id);
        if (p == null || p.optInt("status") == 2 || (p.optInt("status") == 0 && !uid(meOrNull(r)).equals(p.optString("uid")))) {
            throw new Fail(404, "内容不存在或已删除");
        }
        return p;
    }

    private Object questionDetail(Req r) throws Fail {
        JSONObject p = visiblePost(r, r.need("post_id")), u = st.user(p.getString("uid")), me = meOrNull(r);
        boolean anonymous = p.optInt("anonymous") == 1;
        int answers = answerCount(p);
        return obj("data", obj("uid", p.getString("uid"), "post_id", p.getString("id"), "price", p.optLong("price"),
                "circle_id", p.optString("circle_id"), "created_at_hm", hm(p.getLong("created_at")), "type", p.optInt("type"),
                "content", p.optString("content"), "balance", me == null ? 0 : (int) (me.optLong("balance") / 100),
                "icon", anonymous ? "" : url(u.optString("avatar")), "from", p.optString("from"),
                "ask_alias", anonymous ? "匿名用户" : u.optString("nickname"),
                "is_operator", me != null && uid(me).equals(p.optString("operator_id")) ? 1 : 0,
                "images", p.getJSONArray("images"), "video_mins", p.optInt("video_mins"), "owner", owner(u, anonymous),
                "show_recommend", answers == 0 ? 1 : 0, "show_cover", 0,
                "time_out", answers == 0 && st.now() - p.getLong("created_at") > 48 * 3600 ? 1 : 0));
    }

    private Object deleteQuestion(Req r) throws Fail {
        JSONObject me = me(r), p = visiblePost(r, r.need("post_id"));
        if (!uid(me).equals(p.getString("uid"))) throw new Fail(403, "只能删除自己的问题");
        if (answerCount(p) > 0) throw new Fail(409, "已有回答的问题不能删除");
        p.put("status", 2);
        return ok("已删除");
    }

    // ---------------------------------------------------------------- comments and answers

    private Object comment(Req r) throws Fail {
        JSONObject me = me(r), p = visiblePost(r, r.need("post_id"));
        String content = r.get("content", "").trim();
        if (content.isEmpty() && r.get("image", "").isEmpty()) throw new Fail(400, "请输入内容");
        checkPace(r, me, "commented_at");
        int floor = answerCount(p) + 1;
        JSONObject c = st.insert("comments", obj("post_id", p.getString("id"), "uid", uid(me), "content", content,
                "image", r.get("image", ""), "floor", floor, "replies", new JSONArray(), "likes", 0));
        me.put("exp", me.optInt("exp") + ("ask".equals(p.optString("kind")) ? 20 : 5));
        if (!uid(me).equals(p.getString("uid"))) {
            st.notify(p.getString("uid"), "reply", "ask".equals(p.optString("kind")) ? "你的问题有了新回答" : "新的评论",
                    me.optString("nickname") + "：" + content, "");
        }
        return ok("发表成功").put("comment_id", c.getString("id"));
    }

    private Object reply(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject c = st.get("comments", r.need("comment_id"));
        if (c == null || !c.getString("post_id").equals(r.get("post_id", c.getString("post_id")))) throw new Fail(404, "评论不存在");
        String content = r.need("content").trim();
        c.getJSONArray("replies").put(obj("comment_id", String.valueOf(st.nextId()), "uid", uid(me), "to", c.getString("uid"), "content", content));
        if (!uid(me).equals(c.getString("uid"))) st.notify(c.getString("uid"), "reply", "新的回复", me.optString("nickname") + "：" + content, "");
        return ok("回复成功");
    }

    /** A question's answers in floor order (order=desc: newest first), after a cursor comment id. */
    private Object answers(Req r) throws Fail {
        JSONObject p = visiblePost(r, r.need("post_id"));
        List<JSONObject> all = st.rows("comments", c -> p.getString("id").equals(c.optString("post_id"))
                && r.get("comment_id", c.getString("id")).equals(c.getString("id")));
        if (!"desc".equals(r.get("order"))) java.util.Collections.reverse(all);
        String cursor = r.get("cursor", "");
        List<JSONObject> out = new ArrayList<>();
        boolean passed = cursor.isEmpty() || cursor.equals("0");
        for (JSONObject c : all) {
            if (passed && out.size() < r.getInt("size", 20)) out.add(feedComment(r, c, p));
            if (c.getString("id").equals(cursor)) passed = true;
        }
        return items(out);
    }

    JSONObject feedComment(Req r, JSONObject c, JSONObject post) {
        JSONObject u = st.user(c.getString("uid")), me = meOrNull(r);
        boolean master = isMaster(u);
        JSONObject owner = owner(u, false).put("is_senior", master ? 1 : 0).put("is_follow", follows(uid(me), uid(u)) ? 1 : 0);
        if (master) owner.put("cert_level_id", 1).put("cert_name", "认证大师");
        JSONArray replies = new JSONArray(), raw = c.getJSONArray("replies");
        for (int i = 0; i < raw.length(); i++) {
            JSONObject x = raw.getJSONObject(i);
            replies.put(obj("comment_id", x.getString("comment_id"), "content", x.getString("content"),
                    "owner", owner(st.user(x.getString("uid")), false), "reply_to", owner(st.user(x.getString("to")), false)));
        }
        JSONObject item = obj("id", Long.parseLong(c.getString("id")), "comment_id", c.getString("id"), "uid", c.getString("uid"),
                "is_post_owner", c.getString("uid").equals(post.getString("uid")) ? 1 : 0, "created_at", c.getLong("created_at"),
                "created_at_hm", hm(c.getLong("created_at")), "post_floor_idx", c.optInt("floor"), "content", c.optString("content"),
                "cnt_like", c.optInt("likes"), "is_like", 0, "remain", 0, "price", 0, "is_marked", c.has("star") ? 1 : 0,
                "owner", owner, "replies", replies);
        if (c.has("audio")) {
            boolean mine = me != null && (uid(me).equals(post.getString("uid")) || uid(me).equals(c.getString("uid")));
            item.put("audio", obj("comment_id", c.getString("id"), "resource_type", 2, "audio_mins", c.optInt("audio_mins"),
                    "is_charge", post.optLong("price") > 0 ? 1 : 0, "is_listen", mine ? 1 : 0, "is_pay", mine ? 1 : 0, "cnt_view", c.optInt("listens")));
        }
        if (c.has("star")) item.put("marking", QuestionExtraRoutes.marking(st, c));
        if (!c.optString("image").isEmpty()) item.put("actions", new JSONArray().put(obj("uri", "", "img", c.getString("image"), "width", 0, "height", 0)));
        return item;
    }

    /** A voice answer's audio url ("date": the key the app reads); others than the asker hear paid answers only when free. */
    private Object answerAudio(Req r) throws Fail {
        JSONObject c = st.get("comments", r.need("comment_id"));
        if (c == null) throw new Fail(404, "回答不存在");
        if (!c.has("audio")) throw new Fail(404, "这条回答没有语音");
        JSONObject p = st.get("posts", c.getString("post_id")), me = meOrNull(r);
        boolean mine = me != null && (uid(me).equals(p.getString("uid")) || uid(me).equals(c.getString("uid")));
        if (p.optLong("price") > 0 && !mine) return obj("status", "1", "message", "该音频不允许旁听");
        c.put("listens", c.optInt("listens") + 1);
        return obj("status", "0", "message", "", "date", obj("resource_url", url(c.getString("audio")), "resource_type", 2));
    }

    private Object myReplies(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : after(st.rows("comments", c -> uid(me).equals(c.optString("uid"))), r.get("cursor"), r.getInt("size", 20))) {
            JSONObject p = st.get("posts", c.getString("post_id"));
            out.add(feedComment(r, c, p).put("post_id", p.getString("id")).put("title", title(p)));
        }
        return items(out);
    }

    /** The masters of a question's category, with their answer and chat records. */
    private Object recommendMasters(Req r) throws Fail {
        JSONObject p = visiblePost(r, r.need("post_id"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : masters(p.optString("circle_id").matches("\\d+") ? Integer.parseInt(p.getString("circle_id")) : 0, null)) {
            String id = uid(m);
            int answersBy = count("comments", c -> id.equals(c.optString("uid")));
            List<JSONObject> calls = st.rows("calls", c -> id.equals(c.optString("expert")) && "ended".equals(c.optString("state")));
            int good = 0;
            for (JSONObject c : calls) if (c.optInt("star") >= 4) good++;
            items.add(obj("id", Integer.parseInt(id), "nickname", m.optString("nickname"), "avatar", url(m.optString("avatar")),
                    "label", String.join(" ", list(ChatRoutes.tags(m))), "follower_cnt", count("follows", f -> id.equals(f.optString("to"))),
                    "answer", obj("count", answersBy, "ratio", 1.0), "chat", obj("count", calls.size(), "ratio", calls.isEmpty() ? 1.0 : good / (double) calls.size()),
                    "actions", obj("left", obj("name", "连麦", "tips", yuan(m.optInt("price")) + "元/分钟", "uri", "interlocution://imchat?uid=" + id),
                            "right", obj("name", "主页", "tips", "", "uri", "interlocution://imchat?uid=" + id + "&page=home"))));
        }
        return items(items);
    }

    // ---------------------------------------------------------------- complaints, faqs, grab

    private Object complain(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject c = st.get("comments", r.need("comment_id"));
        if (c == null) throw new Fail(404, "回答不存在");
        st.insert("complaints", obj("uid", uid(me), "comment_id", c.getString("id"), "post_id", c.getString("post_id"),
                "content", r.get("content", ""), "reasons", strings(r.get("reasons")), "state", 0));
        return obj("err_code", "0", "err_msg", "投诉已提交，我们会尽快处理");
    }

    private Object complaints(Req r) throws Fail {
        JSONObject me = me(r);
        int state = r.getInt("state", -1);
        List<JSONObject> mine = st.rows("complaints", c -> uid(me).equals(c.optString("uid")) && (state < 0 || c.optInt("state") == state));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : page(mine, r)) {
            JSONObject comment = st.get("comments", c.getString("comment_id"));
            items.add(obj("id", c.getString("post_id"), "post_id", c.getString("post_id"), "title", comment.optString("content"),
                    "author", me.optString("nickname"), "status", c.optInt("state")));
        }
        return items(items).put("total", mine.size());
    }

    /** A user's questions (type MyAnswer: the ones they answered), as post items. */
    private Object faqs(Req r) throws Fail {
        JSONObject u = userOf(r, "uid");
        List<JSONObject> all = "MyAnswer".equals(r.get("type")) ? answeredBy(u) : posts("ask", u, false);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : page(all, r)) items.add(feedPost(p));
        return items(items);
    }

    /** What a master may grab: open questions per category. */
    private Object grabInfo(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray items = new JSONArray();
        for (JSONObject c : st.list("categories")) {
            int open = 0;
            for (JSONObject p : posts("ask", null, false)) if (c.optString("id").equals(p.optString("circle_id")) && answerCount(p) == 0) open++;
            items.put(obj("name", c.getString("category"), "uri", "", "exp", String.valueOf(open), "credit", "0", "level_name", "",
                    "next_level_distance", "0"));
        }
        return obj("result", 0, "message", "", "user_type", isMaster(me) ? "master" : "user",
                "profile", obj("nickname", me.optString("nickname"), "avatar", url(me.optString("avatar"))), "info", obj("items", items));
    }

    // ---------------------------------------------------------------- forum

    private JSONObject circle(String id) {
        JSONObject c = st.find("circles", id);
        return c == null ? obj("id", id, "name", "", "logo_url", "") : obj("id", c.optString("id"), "name", c.getString("name"),
                "logo_url", url(c.optString("logo_url")), "introduction", c.optString("introduction"), "announcement", c.optString("announcement"));
    }

    JSONObject feedPost(JSONObject p) {
        JSONObject u = st.user(p.getString("uid"));
        String id = p.getString("id");
        return obj("post_id", id, "uid", Integer.parseInt(p.getString("uid")), "circle", circle(p.optString("circle_id")),
                "owner", owner(u, p.optInt("anonymous") == 1), "is_recommend", 0, "created_at", p.getLong("created_at"),
                "created_at_hm", hm(p.getLong("created_at")), "location", "", "type", p.optInt("type"), "title", p.optString("title"),
                "content", p.optString("content"), "status", p.optInt("status"), "images", p.getJSONArray("images"),
                "video", p.optString("video"), "video_mins", p.optInt("video_mins"), "cnt_view", p.optInt("views"),
                "cnt_like", p.optInt("likes"), "cnt_comment", answerCount(p),
                "cnt_collection", count("collections", c -> id.equals(c.optString("post_id"))),
                "is_like", 0, "is_top", 0, "is_vote", 0, "is_sticky", 0, "label", "", "collection", 0,
                "video_snap", p.has("video_snap") ? p.getJSONObject("video_snap") : new JSONObject());
    }

    private Object feed(Req r, List<JSONObject> posts) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : after(posts, r.get("cursor"), r.getInt("size", 20))) items.add(feedPost(p));
        return items(items);
    }

    private Object latestPosts(Req r) {
        int circle = r.getInt("type", 0);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : posts("forum", null, false)) if (circle == 0 || p.optString("circle_id").equals(String.valueOf(circle))) all.add(p);
        return feed(r, all);
    }

    private Object collected(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject c : st.rows("collections", c -> uid(me).equals(c.optString("uid")))) {
            JSONObject p = st.get("posts", c.getString("post_id"));
            if (p != null && p.optInt("status") == 1) posts.add(p);
        }
        return feed(r, posts);
    }

    private Object forumPost(Req r) throws Fail {
        JSONObject p = visiblePost(r, r.need("post_id")), me = meOrNull(r);
        p.put("views", p.optInt("views") + 1);
        JSONObject d = feedPost(p);
        d.put("uid", p.getString("uid")).put("is_collection", me != null && st.get("collections", uid(me) + ">" + p.getString("id")) != null ? 1 : 0)
                .put("is_following_owner", follows(uid(me), p.getString("uid")) ? 1 : 0)
                .put("share", obj("link", s.url() + "/forum/post?post_id=" + p.getString("id"), "type", "web", "image", "", "thumb", "",
                        "content", obj("default", obj("title", title(p), "desc", p.optString("content")))));
        if (p.has("vote")) d.put("is_vote", 1).put("vote", CommunityExtraRoutes.voteOf(st, p, me));
        return obj("data", d);
    }

    private Object hint(Req r) {
        JSONObject c = st.find("circles", r.get("circle_id", ""));
        JSONArray items = new JSONArray();
        for (String t : list(c == null ? null : c.optJSONArray("topics"))) items.put(obj("name", t));
        return obj("name", c == null ? "" : c.getString("name"), "items", items);
    }

    private Object circles(Req r) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : st.list("circles")) items.add(obj("id", c.getInt("id"), "category", c.getString("name")));
        return items(items);
    }

    /** The circle that a game's results are shared into. */
    private Object shareCircle(Req r) throws Fail {
        for (JSONObject c : st.list("circles")) {
            if (c.optString("share_type").equals(r.need("type"))) return obj("data", obj("id", c.optString("id"), "name", c.getString("name")));
        }
        throw new Fail(404, "没有可以分享的圈子");
    }
}
