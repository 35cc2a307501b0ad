package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Questions, masters and companions beyond the shared routes: the companion page's tabs, a
 * master's chat marks (the ratings callers gave ended chats, with the master's replies) and the
 * chats a master missed.
 */
final class QuestionExtraRoutes extends Area {
    QuestionExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /chat/tabs", r -> items(st.list("chat_tabs")));
        s.route("GET /chat/marks", this::marks);
        s.route("GET /chat/missed", this::missed);
        s.route("POST /ask/answer/evaluate", this::evaluateAnswer);
        s.route("POST /pay/page", this::providerNotify);
        s.route("GET /divine/order", this::divinationOrder);
        seedQuestions();
    }

    /**
     * A payment provider's notification (the notify_url of the order text, e.g. Alipay's): a
     * successful trade of the order's full amount confirms the order once.
     */
    private Object providerNotify(Req r) throws Fail {
        JSONObject o = st.get("orders", r.need("out_trade_no"));
        if (o == null) throw new Fail(404, "订单不存在");
        if (!"TRADE_SUCCESS".equals(r.get("trade_status"))) throw new Fail(400, "支付未完成");
        if (fen(r.get("total_amount", "0")) != o.getLong("price")) throw new Fail(400, "金额不符");
        st.confirmPayment(o.getString("id"), "external");
        return ok("success");
    }

    /**
     * One divination order of the signed-in user as the order screen reads it (prices in fen).
     * Its status is the screen's: 1 waiting for payment, 2 paid, 5 cancelled (stored: 0 cancelled,
     * above 4 paid).
     */
    private Object divinationOrder(Req r) throws Fail {
        JSONObject me = me(r), o = st.get("orders", r.need("order_id"));
        if (o == null || !"divination".equals(o.optString("kind")) || !uid(me).equals(o.optString("uid"))) throw new Fail(404, "订单不存在");
        int stored = o.optInt("status");
        JSONObject sv = PayRoutes.service(st, o.optString("service_id"));
        JSONObject coupon = st.get("coupons", o.optString("coupon_id"));
        JSONObject m = st.user(o.optString("master"));
        JSONArray explain = new JSONArray();
        if (stored > 4) {
            explain.put("支付时间：" + time(o.getLong("paid_at"), "yyyy-MM-dd HH:mm")).put("点击联系大师，在聊天中开始服务");
        }
        return obj("order_id", o.getString("id"), "status", stored == 0 ? 5 : stored > 4 ? 2 : 1,
                "service_name", o.optString("title"), "created_at", time(o.getLong("created_at"), "yyyy-MM-dd HH:mm"),
                "price", o.getLong("price"), "original_price", sv == null ? o.getLong("price") : sv.getLong("price"),
                "coupon", coupon == null ? obj("name", "", "value", 0) : obj("name", coupon.optString("name"), "value", fen(coupon.optString("value"))),
                "master", m == null ? obj("uid", o.optString("master")) : obj("uid", uid(m), "nickname", m.optString("nickname"), "avatar", url(m.optString("avatar"))),
                "explain", explain);
    }

    // ---------------------------------------------------------------- questions

    /**
     * The sample questions of data.json ("questions"): each asked by a user of its own, answered
     * by masters with voice answers whose audio the server keeps under /files/audio/.
     */
    private void seedQuestions() {
        for (JSONObject q : st.list("questions")) {
            JSONObject asker = st.createUser(null).put("nickname", q.getString("asker"));
            JSONObject post = st.insert("posts", obj("uid", uid(asker), "kind", "ask", "type", 0, "circle_id", q.optString("circle_id"),
                    "title", "", "content", q.getString("content"), "images", new JSONArray(), "video", "", "video_mins", 0,
                    "anonymous", 0, "price", q.optLong("price"), "from", "", "question_post_id", "", "operator_id", "",
                    "status", 1, "views", 0));
            JSONArray answers = q.optJSONArray("answers");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                JSONObject c = st.insert("comments", obj("post_id", post.getString("id"), "uid", a.getString("uid"),
                        "content", a.optString("content"), "image", "", "floor", i + 1, "replies", new JSONArray(), "likes", 0,
                        "audio_mins", a.optInt("audio_mins")));
                String key = "audio/answer" + c.getString("id") + ".mp3";
                st.files.put(key, ("ID3 voice answer " + c.getString("id")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                c.put("audio", "/files/" + key);
            }
        }
    }

    /** The asker rates an answer to their question once (1 to 5 stars, keywords), may follow or block its author. */
    private Object evaluateAnswer(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject c = st.get("comments", r.need("comment_id"));
        JSONObject p = c == null ? null : st.get("posts", c.getString("post_id"));
        if (p == null || !p.getString("id").equals(r.get("post_id", p.getString("id")))) throw new Fail(404, "回答不存在");
        if (!uid(me).equals(p.getString("uid"))) throw new Fail(403, "只有提问者可以评价");
        if (c.has("star")) throw new Fail(409, "已经评价过了");
        int star = r.getInt("star", 0);
        if (star < 1 || star > 5) throw new Fail(400, "请选择评分");
        c.put("star", star).put("keywords", strings(r.get("keywords")));
        String to = c.getString("uid");
        if (r.getInt("follow", 0) == 1 && !follows(uid(me), to)) {
            st.insert("follows", obj("id", uid(me) + ">" + to, "from", uid(me), "to", to));
        }
        if (r.getInt("blacklist", 0) == 1) st.insert("blacklist", obj("id", uid(me) + ">" + to, "from", uid(me), "to", to));
        return ok("评价成功");
    }

    /**
     * An answer's rating as the answer lists carry it ("marking"): bad below 3 stars, appealed once
     * its author complained, its keywords as marks.
     */
    static JSONObject marking(Store st, JSONObject c) {
        JSONArray marks = new JSONArray(), all = st.data.getJSONObject("chat_keywords").getJSONArray("answer");
        List<String> chosen = list(c.optJSONArray("keywords"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject k = all.getJSONObject(i);
            if (chosen.contains(k.optString("id"))) marks.put(obj("id", k.getInt("id"), "mark", k.getString("keyword")));
        }
        boolean appealed = !st.rows("complaints", x -> c.getString("id").equals(x.optString("comment_id"))
                && c.getString("uid").equals(x.optString("uid"))).isEmpty();
        return obj("star", c.getInt("star"), "is_appeal", appealed ? 1 : 0, "is_bad_marking", c.getInt("star") < 3 ? 1 : 0, "marks", marks);
    }

    /** The rated chats of a master (uid, else the signed-in user), newest first, a page at a time. */
    private Object marks(Req r) throws Fail {
        JSONObject master = userOf(r, "uid");
        boolean mine = isMe(r, master);
        List<JSONObject> rated = st.rows("calls", c -> uid(master).equals(c.optString("expert")) && c.has("star"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : page(rated, r)) items.add(mark(c, mine));
        return items(items);
    }

    /** The callers whose chats the signed-in master missed: a line and their avatars. */
    private Object missed(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> calls = st.rows("calls", c -> uid(me).equals(c.optString("expert")) && "missed".equals(c.optString("state")));
        JSONArray avatars = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject c : calls) {
            if (seen.contains(c.getString("uid"))) continue;
            seen.add(c.getString("uid"));
            avatars.put(url(st.user(c.getString("uid")).optString("avatar")));
        }
        return obj("words", calls.isEmpty() ? "" : "你错过了" + calls.size() + "个连麦", "avatars", avatars);
    }
}
