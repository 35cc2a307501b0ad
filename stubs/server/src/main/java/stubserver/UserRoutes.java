package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.obj;

/** Profiles (own and others'), nicknames, follows, remarks and reports. */
final class UserRoutes extends Area {
    UserRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /user/me", r -> contact(me(r)));
        s.route("PUT /user/me", this::saveMe);
        s.route("GET /user/profile", r -> profile(r, userOf(r, "uid")));
        s.route("GET /live/user", r -> liveProfile(r, userOf(r, "uid")));
        s.route("GET /user/nickname/check", r -> obj("msg", "昵称可以使用", "status", "0").put("nickname", freeNickname(r, r.need("nickname"))));
        s.route("PUT /user/nickname", this::setNickname);
        s.route("GET /user/certify", r -> obj("certify_state", me(r).optInt("certify_state")));
        s.route("GET /user/audit", r -> obj("status", me(r).optInt("audit_status"), "live_status", me(r).optInt("live_audit_status")));
        s.route("POST /user/notice", this::noticeSettings);
        s.route("POST /user/follow", this::follow);
        s.route("DELETE /user/follow", this::unfollow);
        s.route("POST /user/report", this::report);
        s.route("GET /user/remark", r -> obj("remark", remark(me(r), r.need("uid")).optString("remark")));
        s.route("PUT /user/remark", r -> setRemark(r, "remark"));
        s.route("PUT /user/remark/nickname", r -> setRemark(r, "nickname"));
        s.route("GET /user/remark/nicknames", this::remarkNicknames);
    }

    /** The own profile in the contact form (ContactProfileParser). */
    private Object contact(JSONObject u) {
        return obj("local_id", 0, "name", u.optString("name", u.optString("nickname")), "gender", u.optInt("gender", -1),
                "avatar", url(u.optString("avatar")), "birth_y", u.optInt("birth_y"), "birth_m", u.optInt("birth_m"),
                "birth_d", u.optInt("birth_d"), "birth_is_lunar", u.optInt("birth_is_lunar"),
                "phone_num", u.optString("phone"), "email", u.optString("email"), "suid", uid(u));
    }

    private Object saveMe(Req r) throws Fail {
        JSONObject me = me(r);
        int y = r.getInt("birth_y", 0), m = r.getInt("birth_m", 0), d = r.getInt("birth_d", 0);
        if (m != 0 && !validDate(y, m, d, r.getInt("birth_is_lunar", 0) == 1)) throw new Fail(400, "生日不正确");
        for (String k : new String[]{"name", "avatar"}) if (r.get(k) != null) me.put(k, r.get(k));
        for (String k : new String[]{"gender", "birth_y", "birth_m", "birth_d", "birth_is_lunar", "birth_t"}) {
            if (r.get(k) != null) me.put(k, r.getInt(k, 0));
        }
        return ok("保存成功");
    }

    static boolean validDate(int y, int m, int d, boolean lunar) {
        if (m < 1 || m > 12 || d < 1 || d > (lunar ? 30 : 31)) return false;
        if (lunar || y == 0) return true;
        try {
            LocalDate.of(y, m, d);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A nickname that nobody else uses (2 to 16 characters), or a 409. */
    private String freeNickname(Req r, String nickname) throws Fail {
        String n = nickname.trim();
        if (n.length() < 2 || n.length() > 16) throw new Fail(400, "昵称需要2到16个字");
        JSONObject me = meOrNull(r);
        for (JSONObject u : st.table("users").values()) {
            if (n.equals(u.optString("nickname")) && u != me) throw new Fail(409, "这个昵称已经有人用了");
        }
        return n;
    }

    /** Status "1" when the nickname was saved (as the comment screen tests it). */
    private Object setNickname(Req r) throws Fail {
        JSONObject me = me(r);
        me.put("nickname", freeNickname(r, r.need("nickname"))).put("is_default_nickname", 0);
        return obj("status", "1", "msg", "昵称已保存");
    }

    private Object noticeSettings(Req r) throws Fail {
        me(r).put("notice_settings", new JSONObject(r.params));
        return ok("已保存");
    }

    // ---------------------------------------------------------------- profiles

    /** A profile (UserProfileParser3) with counts computed from follows, posts and gifts. */
    private Object profile(Req r, JSONObject u) {
        String id = uid(u);
        int exp = u.optInt("exp");
        JSONObject lv = levelOf(exp), next = nextLevel(exp);
        boolean master = isMaster(u);
        JSONObject p = obj("id", id, "nickname", u.optString("nickname"), "gender", u.optInt("gender", -1),
                "age", u.optInt("birth_y") > 0 ? st.today().getYear() - u.optInt("birth_y") : 0,
                "show_age", u.optInt("birth_y") > 0 ? 1 : 0, "astro_name", astroName(u), "address", u.optString("address"),
                "avatar", url(u.optString("avatar")), "signature", u.optString("signature"), "profession", u.optString("profession"),
                "era", u.optString("era"), "country_code", u.optString("area_code", "86"),
                "label", u.has("tags") ? u.getJSONArray("tags") : new JSONArray(),
                "credit", u.optInt("credit"), "level", lv.getInt("level"), "level_exp", exp - lv.getInt("exp"),
                "level_up_exp", next == null ? 0 : next.getInt("exp") - lv.getInt("exp"),
                "next_level", next == null ? lv.getInt("level") : next.getInt("level"),
                "next_level_exp", next == null ? 0 : next.getInt("exp") - exp,
                "following_cnt", count("follows", f -> id.equals(f.optString("from"))),
                "follower_cnt", count("follows", f -> id.equals(f.optString("to"))),
                "post_collection_cnt", count("collections", c -> id.equals(c.optString("uid"))),
                "is_follow", follows(uid(meOrNull(r)), id) ? 1 : 0, "is_default_nickname", u.optInt("is_default_nickname"),
                "is_tarotMaster", master ? 1 : 0, "show_earnings", isMe(r, u) && master ? 1 : 0,
                "identities", master ? arr(List.of("master", "chat")) : new JSONArray(), "status", u.optInt("status"),
                "achievement", new JSONArray(), "badges", new JSONArray(), "backgrounds", new JSONArray());
        if (u.has("audio")) p.put("audio", out(u.getJSONObject("audio"))).put("set_audio", 1);
        if (master) p.put("official_certification", certification(u));
        List<String> fans = new ArrayList<>();
        int gifts = 0;
        for (JSONObject g : st.rows("gift_orders", g -> id.equals(g.optString("to")))) {
            gifts += g.optInt("count");
            String avatar = url(st.user(g.getString("uid")).optString("avatar"));
            if (!fans.contains(avatar) && fans.size() < 3) fans.add(avatar);
        }
        p.put("reward_rank", obj("reward_count", gifts, "uri", "", "fans_avatar", arr(fans)));
        return p;
    }

    /** A master's certificates and the marks that users gave their chats. */
    private JSONObject certification(JSONObject u) {
        JSONArray items = new JSONArray(), marks = new JSONArray(), certs = u.optJSONArray("certification");
        for (int i = 0; certs != null && i < certs.length(); i++) {
            items.put(obj("name", certs.getJSONObject(i).optString("name"), "level_name", certs.getJSONObject(i).optString("level")));
        }
        java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JSONObject call : st.rows("calls", c -> uid(u).equals(c.optString("expert")) && c.has("keywords"))) {
            for (String k : list(call.getJSONArray("keywords"))) counts.merge(k, 1, Integer::sum);
        }
        for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) {
            marks.put(obj("id", Integer.parseInt(e.getKey()), "keyword", keyword(e.getKey()), "count", e.getValue()));
        }
        return obj("label", "官方认证", "items", items, "marks", marks);
    }

    private String keyword(String id) {
        JSONObject all = st.data.optJSONObject("chat_keywords");
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONArray a = all.getJSONArray(it.next());
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString("id").equals(id)) return a.getJSONObject(i).getString("keyword");
        }
        return "";
    }

    /** The profile card of the live and center screens (UserProfileParser). */
    private Object liveProfile(Req r, JSONObject u) {
        String id = uid(u);
        JSONObject me = meOrNull(r);
        JSONObject limit = st.get("live_limits", uid(me) + ">" + id);
        boolean chatted = me != null && !st.rows("calls", c -> uid(me).equals(c.optString("expert")) && id.equals(c.optString("uid"))).isEmpty();
        return obj("user_id", Integer.parseInt(id), "nickname", u.optString("nickname"), "avatar", url(u.optString("avatar")),
                "astro_name", astroName(u), "signature", u.optString("signature"),
                "is_follow", follows(uid(me), id) ? 1 : 0,
                "following_cnt", count("follows", f -> id.equals(f.optString("from"))),
                "follower_cnt", count("follows", f -> id.equals(f.optString("to"))),
                "is_ban", limit != null && limit.optInt("ban") == 1 ? 1 : 0,
                "is_black", limit != null && limit.optInt("black") == 1 ? 1 : 0,
                "can_give_time", chatted ? 1 : 0, "ratio", "", "tags", u.has("tags") ? u.getJSONArray("tags") : new JSONArray());
    }

    // ---------------------------------------------------------------- follows, remarks, reports

    private Object follow(Req r) throws Fail {
        JSONObject me = me(r), to = user(r.need("uid"));
        if (me == to) throw new Fail(400, "不能关注自己");
        String key = uid(me) + ">" + uid(to);
        if (st.get("follows", key) != null) return ok("已经关注过了");
        st.insert("follows", obj("id", key, "from", uid(me), "to", uid(to)));
        st.notify(uid(to), "follow", "新粉丝", me.optString("nickname") + " 关注了你", "");
        return ok("关注成功");
    }

    private Object unfollow(Req r) throws Fail {
        JSONObject me = me(r);
        st.table("follows").remove(uid(me) + ">" + r.need("uid"));
        return ok("已取消关注");
    }

    private Object report(Req r) throws Fail {
        JSONObject me = me(r);
        user(r.need("uid"));
        st.insert("reports", obj("uid", uid(me), "target", r.get("uid"), "content", r.get("content", "")));
        return ok("举报已提交，我们会尽快处理");
    }

    private JSONObject remark(JSONObject me, String uid) {
        JSONObject m = st.get("remarks", uid(me) + ">" + uid);
        return m == null ? new JSONObject() : m;
    }

    private Object setRemark(Req r, String field) throws Fail {
        JSONObject me = me(r);
        String to = uid(user(r.need("uid")));
        String key = uid(me) + ">" + to;
        JSONObject m = st.get("remarks", key);
        if (m == null) m = st.insert("remarks", obj("id", key, "from", uid(me), "to", to));
        m.put(field, r.get(field, "")).put("updated_at", st.clock.millis());
        return ok("已保存");
    }

    /** The nicknames the signed-in user gave others, a page of 20 at a time. */
    private Object remarkNicknames(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> all = st.rows("remarks", m -> uid(me).equals(m.optString("from")) && m.has("nickname"));
        long last = 0;
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : all) last = Math.max(last, m.optLong("updated_at"));
        for (JSONObject m : page(all, r)) items.add(obj("user_id", Integer.parseInt(m.getString("to")), "nickname", m.getString("nickname")));
        return items(items).put("last_update_nickname_time", last);
    }
}
