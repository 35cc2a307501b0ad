package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Community extras: follow lists, the communities one may post in, votes in posts, channel
 * messages, gift-strategy search and people recommended from one's follows.
 */
final class CommunityExtraRoutes extends Area {
    CommunityExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /user/following", r -> follows(r, true));
        s.route("GET /user/followers", r -> follows(r, false));
        s.route("GET /forum/circles", this::circles);
        s.route("POST /forum/vote", this::vote);
        s.route("GET /channel/messages", this::channelMessages);
        s.route("GET /search/strategies", this::strategies);
        s.route("GET /contacts/recommends", this::recommends);
    }

    // ---------------------------------------------------------------- follows

    /** A page of whom a user follows (or who follows them), newest first, filtered by nickname. */
    private Object follows(Req r, boolean following) throws Fail {
        JSONObject u = userOf(r, "uid");
        String keyword = r.get("keyword", "");
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject f : st.rows("follows", f -> uid(u).equals(f.optString(following ? "from" : "to")))) {
            JSONObject other = st.user(f.getString(following ? "to" : "from"));
            if (other != null && other.optString("nickname").contains(keyword)) users.add(other);
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject o : page(users, r)) {
            String id = uid(o);
            items.add(obj("uid", Integer.parseInt(id), "nickname", o.optString("nickname"), "avatar", url(o.optString("avatar")),
                    "follower_cnt", count("follows", f -> id.equals(f.optString("to")))));
        }
        return items(items).put("total", users.size());
    }

    // ---------------------------------------------------------------- posts

    private Object circles(Req r) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : st.list("circles")) {
            items.add(obj("id", c.optString("id"), "name", c.getString("name"), "logo_url", url(c.optString("logo_url")),
                    "introduction", c.optString("introduction"), "announcement", c.optString("announcement")));
        }
        return items(items);
    }

    /** A post's vote as the reader sees it: polls counted from the stored votes, and their own choice. */
    static JSONObject voteOf(Store st, JSONObject post, JSONObject me) {
        JSONObject v = post.getJSONObject("vote");
        String mine = null;
        int total = 0;
        List<JSONObject> votes = st.rows("votes", x -> post.getString("id").equals(x.optString("post_id")));
        for (JSONObject x : votes) {
            total += x.getJSONArray("option_ids").length();
            if (me != null && uid(me).equals(x.optString("uid"))) mine = x.getJSONArray("option_ids").toString();
        }
        JSONArray options = new JSONArray();
        JSONArray raw = v.getJSONArray("options");
        for (int i = 0; i < raw.length(); i++) {
            String id = raw.getJSONObject(i).getString("option_id");
            int poll = 0;
            for (JSONObject x : votes) if (list(x.getJSONArray("option_ids")).contains(id)) poll++;
            options.put(obj("option_id", id, "description", raw.getJSONObject(i).optString("description"), "poll", poll,
                    "percent", total == 0 ? 0 : poll * 100.0 / total, "is_choose", mine != null && mine.contains("\"" + id + "\"") ? 1 : 0));
        }
        return obj("vote_id", v.getString("vote_id"), "title", v.optString("title"), "is_multiple", v.optInt("is_multiple"),
                "multiple_num", v.optInt("multiple_num"), "has_vote", mine != null ? 1 : 0, "is_over", v.optInt("is_over"),
                "options", options);
    }

    /** One vote per user and post, for options of that vote, no more than it allows. */
    private Object vote(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject p = st.get("posts", r.need("post_id"));
        if (p == null || p.optInt("status") != 1 || !p.has("vote")) throw new Fail(404, "投票不存在");
        JSONObject v = p.getJSONObject("vote");
        if (!v.getString("vote_id").equals(r.get("vote_id"))) throw new Fail(404, "投票不存在");
        if (v.optInt("is_over") == 1) throw new Fail(400, "投票已结束");
        String key = p.getString("id") + ">" + uid(me);
        if (st.get("votes", key) != null) throw new Fail(409, "你已经投过票了");
        JSONArray chosen = strings(r.need("option_ids"));
        int max = v.optInt("is_multiple") == 1 ? Math.max(1, v.optInt("multiple_num", 1)) : 1;
        if (chosen.length() > max) throw new Fail(400, "最多选择" + max + "项");
        List<String> known = new ArrayList<>();
        for (int i = 0; i < v.getJSONArray("options").length(); i++) known.add(v.getJSONArray("options").getJSONObject(i).getString("option_id"));
        for (String id : list(chosen)) if (!known.contains(id)) throw new Fail(400, "选项不存在");
        st.insert("votes", obj("id", key, "post_id", p.getString("id"), "uid", uid(me), "option_ids", chosen));
        return ok("投票成功");
    }

    // ---------------------------------------------------------------- channels and search

    /** A channel's messages, newest first: DOWN gives the newest page, UP those older than time. */
    private Object channelMessages(Req r) throws Fail {
        String channel = r.need("channel_id");
        boolean older = "UP".equals(r.get("direction")) && r.getLong("time", 0) > 0;
        long time = r.getLong("time", 0);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : st.list("channel_messages")) {
            if (channel.equals(m.optString("channel_id")) && (!older || m.getLong("time") < time)) all.add(m);
        }
        all.sort((a, b) -> Long.compare(b.getLong("time"), a.getLong("time")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : all.subList(0, Math.min(all.size(), r.getInt("size", 10)))) items.add(out(m));
        return items(items);
    }

    /** Gift strategies whose title or goods name the keyword, a page at a time. */
    private Object strategies(Req r) {
        String keyword = r.get("keyword", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : st.list("strategies")) {
            boolean hit = s.getString("title").contains(keyword);
            JSONArray goods = s.optJSONArray("products");
            for (int i = 0; goods != null && i < goods.length(); i++) hit |= goods.getJSONObject(i).optString("name").contains(keyword);
            if (hit) found.add(out(s));
        }
        return items(page(found, r)).put("total", found.size());
    }

    // ---------------------------------------------------------------- recommendations

    /**
     * People with a birthday on file among those the user follows or who follow them, the people
     * they follow first.
     */
    private Object recommends(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> people = new ArrayList<>();
        List<String> reasons = new ArrayList<>();
        for (String dir : new String[]{"from", "to"}) {
            for (JSONObject f : st.rows("follows", f -> uid(me).equals(f.optString(dir)))) {
                JSONObject o = st.user(f.getString("from".equals(dir) ? "to" : "from"));
                if (o == null || o.optInt("birth_m") == 0 || people.contains(o)) continue;
                people.add(o);
                reasons.add("from".equals(dir) ? "你关注了TA" : "TA关注了你");
            }
        }
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> pageOf = page(people, r);
        for (JSONObject o : pageOf) {
            items.add(obj("id", uid(o), "name", o.optString("nickname"), "gender", o.optInt("gender", -1),
                    "avatar", url(o.optString("avatar")), "birth_y", o.optInt("birth_y"), "birth_m", o.optInt("birth_m"),
                    "birth_d", o.optInt("birth_d"), "birth_is_lunar", o.optInt("birth_is_lunar"),
                    "reason", reasons.get(people.indexOf(o))));
        }
        return items(items);
    }
}
