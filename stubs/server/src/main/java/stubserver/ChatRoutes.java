package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * IM and RTM accounts, the experts (masters from data.json) and paid voice chats with them: a
 * call is billed per started minute at the expert's price, after the caller's free seconds (the
 * new-user welfare and time the expert gave), from the caller's wallet to the expert's. Also the
 * live rooms and gifts.
 */
final class ChatRoutes extends Area {
    ChatRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        st.onPaid("gift", this::giftPaid);
        s.route("GET /im/token", r -> imToken(me(r), false));
        s.route("POST /im/token", r -> imToken(me(r), true));
        s.route("GET /im/service", r -> obj("accid", st.data.optString("service_accid")));
        s.route("GET /im/account", r -> obj("accid", uid(user(r.need("uid")))));
        s.route("GET /im/user", this::imUser);
        s.route("GET /rtm/token", r -> obj("token", rtmToken(me(r))));
        s.route("GET /chat/categories", r -> items(st.list("chat_categories")));
        s.route("GET /chat/experts", r -> experts(r, masters(r.getInt("type", 0), null)));
        s.route("GET /chat/experts/following", r -> experts(r, masters(r.getInt("type", 0), userOf(r, "uid"))));
        s.route("GET /ask/chat/recommends", this::recommends);
        s.route("GET /chat/profile", this::chatProfile);
        s.route("PUT /chat/status", r -> setChatStatus(me(r), r.getInt("status", 0)));
        s.route("GET /chat/counts", this::chatCounts);
        s.route("GET /chat/entrance", this::entrance);
        s.route("POST /chat/call", this::call);
        s.route("GET /chat/call/balance", r -> payConfig(call(r, r.need("channel")), ""));
        s.route("POST /chat/call/connected", this::connected);
        s.route("POST /chat/call/disconnect", r -> hangUp(r, true));
        s.route("POST /chat/call/unconnected", r -> hangUp(r, false));
        s.route("GET /chat/reward", this::reward);
        s.route("GET /chat/history", this::history);
        s.route("POST /chat/history/ask", this::askAboutChat);
        s.route("GET /chat/marking/keywords", r -> obj("keywords", keywords(r.get("type", "chat"))));
        s.route("POST /chat/marking", this::mark);
        s.route("POST /chat/marking/reply", this::replyMark);
        s.route("POST /chat/audio/listen", this::listen);
        s.route("GET /chat/givetime/users", this::giveTimeUsers);
        s.route("POST /chat/givetime", this::giveTime);
        s.route("GET /live/list", this::liveList);
        s.route("GET /live/filters", r -> obj("items", st.data.getJSONArray("live_filters").toString(), "key", "all"));
        s.route("POST /live/limit", this::limit);
        s.route("GET /live/count", this::liveCount);
        s.route("GET /ask/live/gift/list", r -> out(items(st.list("gifts"))));
        s.route("POST /ask/live/gift/order", this::sendGift);
        s.route("GET /gifts/navigation", this::giftTabs);
        s.route("GET /live/rewards/fans", this::fansRewards);
    }

    // ---------------------------------------------------------------- IM and RTM

    /** The user's IM account: the accid is the uid; the token is made once (again when asked to refresh). */
    private Object imToken(JSONObject me, boolean refresh) {
        if (refresh || !me.has("im_token")) me.put("im_token", st.token(32));
        return obj("accid", uid(me), "token", me.getString("im_token"));
    }

    private String rtmToken(JSONObject me) {
        String t = st.token(32);
        me.put("rtm_token", t);
        return t;
    }

    /** A user by IM account (UserProfileParser2), with the divination order they talk about. */
    private Object imUser(Req r) throws Fail {
        JSONObject u = user(r.need("accid"));
        JSONObject identities = new JSONObject();
        if (isMaster(u)) identities.put("chat", obj("status", u.optInt("chat_status"), "price", u.optInt("price"), "tags", tags(u)));
        JSONObject order = st.get("orders", r.get("order_id"));
        if (order != null && "divination".equals(order.optString("kind"))) {
            // the chat's state: 1 unpaid (input locked), 2 in service, 3 finished, 4 finished and rated
            boolean paid = order.optInt("status") > 4, finished = "finished".equals(order.optString("step"));
            int state = !paid ? 1 : !finished ? 2 : order.has("mark") ? 4 : 3;
            JSONObject d = obj("order_id", order.getString("id"), "ser_name", order.optString("title"), "status", state,
                    "end_time", order.optLong("created_at") + 86400, "is_mark", order.has("mark") ? 1 : 0, "msg", paid ? "" : "订单还没有支付");
            // the asker's open (paid, unfinished) orders with this master, to pick one to finish
            JSONArray open = new JSONArray();
            for (JSONObject o : st.rows("orders", x -> "divination".equals(x.optString("kind")) && order.optString("uid").equals(x.optString("uid"))
                    && order.optString("master").equals(x.optString("master")) && x.optInt("status") > 4 && !"finished".equals(x.optString("step")))) {
                open.put(obj("order_id", o.getString("id"), "ser_name", o.optString("title")));
            }
            d.put("asking_service", open);
            identities.put(uid(u).equals(order.optString("uid")) ? "asker" : "divination", d);
        }
        return obj("user", obj("id", Integer.parseInt(uid(u)), "status", u.optInt("chat_status"), "avatar", url(u.optString("avatar")),
                "nickname", u.optString("nickname"), "identities", identities));
    }

    // ---------------------------------------------------------------- experts

    static JSONArray tags(JSONObject u) {
        return u.has("tags") ? u.getJSONArray("tags") : new JSONArray();
    }

    JSONObject expert(JSONObject u) {
        return obj("uid", Integer.parseInt(uid(u)), "avatar", url(u.optString("avatar")), "nickname", u.optString("nickname"),
                "era", u.optString("era"), "gender", u.optInt("gender"), "astro_name", astroName(u), "price", u.optInt("price"),
                "introduce", u.optString("introduce"), "chat_uri", "interlocution://imchat?uid=" + uid(u),
                "certification", u.has("certification") ? u.getJSONArray("certification") : new JSONArray(),
                "audio", u.has("audio") ? out(u.getJSONObject("audio")) : obj("audio_mins", 0, "audio_url", ""),
                "tags", tags(u), "chat_status", u.optInt("chat_status"));
    }

    private Object experts(Req r, List<JSONObject> masters) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject u : page(masters, r)) items.add(expert(u));
        return items(items).put("all", obj("all_name", "全部大师", "uri", "interlocution://imchat?type=" + r.get("type", "0")));
    }

    private Object recommends(Req r) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject u : masters(0, null)) {
            if (u.optInt("chat_status") == 1) {
                JSONObject e = expert(u);
                items.add(e); // no "uri": the app opens a recommendation's uri instead of calling
            }
        }
        return items(items);
    }

    /** A user's chat state, with the share of good marks (4 stars and up) among their rated calls and the gifts they received. */
    private Object chatProfile(Req r) throws Fail {
        JSONObject u = userOf(r, "uid");
        JSONObject p = obj("chat_status", u.optInt("chat_status"), "live_status", u.has("live") ? 1 : 0, "tags", tags(u));
        List<JSONObject> rated = st.rows("calls", c -> uid(u).equals(c.optString("expert")) && c.has("star"));
        JSONArray marks = new JSONArray();
        int good = 0;
        for (JSONObject c : rated) {
            if (c.getInt("star") >= 4) good++;
            if (marks.length() < 3) marks.put(mark(c, isMe(r, u)));
        }
        if (!rated.isEmpty()) p.put("percent_info", obj("percent", good * 100 / rated.size() + "%", "items", marks));
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JSONObject g : st.rows("gift_orders", g -> uid(u).equals(g.optString("to")))) counts.merge(g.optString("gift_id"), g.optInt("count"), Integer::sum);
        JSONArray gifts = new JSONArray();
        for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) gifts.put(out(st.find("gifts", e.getKey())).put("count", e.getValue()));
        return p.put("gift_info", obj("items", gifts));
    }

    private Object setChatStatus(JSONObject me, int status) throws Fail {
        if (!isMaster(me)) throw new Fail(403, "只有大师可以设置接单状态");
        me.put("chat_status", status == 1 ? 1 : 0);
        return ok(status == 1 ? "已开始接单" : "已暂停接单");
    }

    /** How many IM messages the user may still send an expert today (-1 each: no limit, for masters). */
    private Object chatCounts(Req r) throws Fail {
        JSONObject me = me(r), to = user(r.need("uid"));
        boolean follow = follows(uid(me), uid(to));
        JSONObject c = st.data.getJSONObject("chat");
        if (isMaster(me)) return obj("is_follow", follow ? 1 : 0, "number", -1, "no_follow_number", -1, "follow_number", -1);
        int allowed = follow ? c.getInt("follow_number") : c.getInt("no_follow_number");
        int paid = count("calls", x -> uid(me).equals(x.optString("uid")) && uid(to).equals(x.optString("expert")) && x.optInt("cost") > 0);
        return obj("is_follow", follow ? 1 : 0, "number", paid > 0 ? -1 : allowed,
                "no_follow_number", c.getInt("no_follow_number"), "follow_number", c.getInt("follow_number"));
    }

    private Object entrance(Req r) throws Fail {
        String uri = st.data.getJSONObject("chat_entrances").optString(r.need("type"), null);
        if (uri == null) throw new Fail(404, "没有这个入口");
        return obj("uri", uri);
    }

    // ---------------------------------------------------------------- calls

    private Object call(Req r) throws Fail {
        JSONObject me = me(r), expert = user(r.need("peer"));
        if (!isMaster(expert)) throw new Fail(400, "对方不是大师");
        JSONObject info = obj("status", 0, "msg", "", "poll_interval", st.data.getJSONObject("chat").getInt("poll_interval"),
                "consumption_level", level(me), "consumption_img", "", "has_welfare", welfare(me) > 0 ? 1 : 0);
        if (expert.optInt("chat_status") != 1) return info.put("status", 2).put("msg", "大师暂时不在线");
        int free = freeSeconds(me, expert);
        if (free == 0 && me.optLong("balance") < expert.optInt("price")) return info.put("status", 3).put("msg", "余额不足，请先充值");
        JSONObject call = st.insert("calls", obj("uid", uid(me), "expert", uid(expert), "price", expert.optInt("price"),
                "free_seconds", free, "state", "calling", "post_token", r.get("post_token", "")));
        call.put("channel", "ch" + call.getString("id"));
        return info.put("channel", call.getString("channel")).put("token", st.token(24)).put("to_token", st.token(24))
                .put("free_seconds", free);
    }

    /** The new-user welfare (free seconds of the first chat ever), or 0 once used. */
    private int welfare(JSONObject me) {
        boolean used = count("calls", c -> uid(me).equals(c.optString("uid")) && c.optInt("duration") > 0) > 0;
        return used ? 0 : st.data.getJSONObject("chat").getInt("free_seconds");
    }

    private int freeSeconds(JSONObject me, JSONObject expert) {
        JSONObject given = st.get("chat_time", uid(expert) + ">" + uid(me));
        return welfare(me) + (given == null ? 0 : given.optInt("seconds"));
    }

    private JSONObject call(Req r, String channel) throws Fail {
        JSONObject me = me(r);
        for (JSONObject c : st.rows("calls", c -> channel.equals(c.optString("channel")))) {
            if (uid(me).equals(c.getString("uid")) || uid(me).equals(c.getString("expert"))) return c;
        }
        throw new Fail(404, "通话不存在");
    }

    /** How long the caller can still talk: {status 0 or 1 (low), time in seconds, recharge options}. */
    private JSONObject payConfig(JSONObject call, String msg) {
        JSONObject caller = st.user(call.getString("uid"));
        long used = call.has("started_at") ? st.now() - call.getLong("started_at") : 0;
        int price = call.getInt("price");
        long left = Math.max(0, call.getInt("free_seconds") + (price == 0 ? 86400 : caller.optLong("balance") * 60 / price) - used);
        return obj("status", left < 60 ? 1 : 0, "msg", left < 60 && msg.isEmpty() ? "余额不足一分钟，请及时充值" : msg,
                "time", "ended".equals(call.optString("state")) ? call.optInt("duration") : (int) left,
                "recharge_config", st.data.getJSONObject("chat").getJSONArray("recharge"));
    }

    private Object connected(Req r) throws Fail {
        JSONObject c = call(r, r.need("channel"));
        if (c.optString("state").equals("calling")) c.put("state", "connected").put("started_at", st.now());
        return payConfig(c, "");
    }

    /** Ends a call; a connected one is billed per started minute after the free seconds. */
    private Object hangUp(Req r, boolean wasConnected) throws Fail {
        JSONObject c = call(r, r.need("channel"));
        if (c.optString("state").equals("ended") || c.optString("state").equals("missed")) return payConfig(c, "通话已结束");
        if (!wasConnected || !c.has("started_at")) {
            c.put("state", "missed").put("reason", r.get("reason", ""));
            return payConfig(c, "通话未接通");
        }
        long duration = st.now() - c.getLong("started_at");
        long billable = Math.max(0, duration - c.getInt("free_seconds"));
        JSONObject caller = st.user(c.getString("uid")), expert = st.user(c.getString("expert"));
        long cost = Math.min(caller.optLong("balance"), (billable + 59) / 60 * c.getInt("price"));
        c.put("state", "ended").put("duration", (int) Math.max(duration, 1)).put("cost", cost).put("reason", r.get("reason", ""));
        JSONObject given = st.get("chat_time", uid(expert) + ">" + uid(caller));
        if (given != null) given.put("seconds", (int) Math.max(0, given.optInt("seconds") - duration));
        if (cost > 0) {
            st.wallet(caller, -cost, "连麦消费", "与" + expert.optString("nickname") + "连麦" + (duration + 59) / 60 + "分钟");
            st.wallet(expert, cost, "连麦收入", "与" + caller.optString("nickname") + "连麦");
        }
        return payConfig(c, "通话结束");
    }

    private Object reward(Req r) throws Fail {
        int free = welfare(me(r));
        return obj("status", 0, "has_welfare", free > 0 ? 1 : 0, "free_seconds", free, "msg", free > 0 ? "新用户首次连麦免费" + free / 60 + "分钟" : "");
    }

    /** Ended chats of the signed-in user, as expert (role=expert) or as caller. */
    private Object history(Req r) throws Fail {
        JSONObject me = me(r);
        boolean asExpert = "expert".equals(r.get("role"));
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> calls = st.rows("calls", c -> "ended".equals(c.optString("state"))
                && uid(me).equals(c.optString(asExpert ? "expert" : "uid")));
        for (JSONObject c : page(calls, r)) {
            JSONObject other = st.user(c.getString(asExpert ? "uid" : "expert"));
            items.add(obj("record_id", c.getString("id"), "date", time(c.getLong("created_at"), "yyyy-MM-dd HH:mm"),
                    "duration", c.optInt("duration"), "is_marked", c.has("star") ? 1 : 0, "link", "",
                    "user", obj("uid", Integer.parseInt(uid(other)), "nickname", other.optString("nickname"),
                            "avatar", url(other.optString("avatar")), "tags", tags(other))));
        }
        return items(items);
    }

    /** A free follow-up question to the expert about an ended chat, once per chat. */
    private Object askAboutChat(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject c = st.get("calls", r.need("record_id"));
        if (c == null || !uid(me).equals(c.optString("uid"))) throw new Fail(404, "记录不存在");
        if (c.has("asked")) return obj("status", "1", "message", "这次连麦已经追问过了");
        c.put("asked", 1);
        st.notify(c.getString("expert"), "reply", "连麦追问", me.optString("nickname") + " 对连麦有新的追问", "");
        return ok("已发送给大师");
    }

    private JSONArray keywords(String type) {
        JSONArray a = st.data.getJSONObject("chat_keywords").optJSONArray(type);
        return a == null ? new JSONArray() : a;
    }

    /** The caller rates an ended chat once: 1 to 5 stars and keywords. */
    private Object mark(Req r) throws Fail {
        JSONObject me = me(r), c = call(r, r.need("channel"));
        if (!uid(me).equals(c.getString("uid")) || !"ended".equals(c.optString("state"))) throw new Fail(400, "只能评价结束的连麦");
        if (c.has("star")) return obj("status", "1", "msg", "已经评价过了");
        int star = r.getInt("star", 0);
        if (star < 1 || star > 5) throw new Fail(400, "请选择评分");
        c.put("star", star).put("comment", r.get("content", "")).put("keywords", strings(r.get("keywords")));
        st.notify(c.getString("expert"), "reply", "新的评价", me.optString("nickname") + " 给了你" + star + "星评价", "");
        return ok("评价成功");
    }

    private Object replyMark(Req r) throws Fail {
        JSONObject me = me(r), c = st.get("calls", r.need("mark_id"));
        if (c == null || !c.has("star") || !uid(me).equals(c.getString("expert"))) throw new Fail(404, "评价不存在");
        c.put("mark_reply", r.need("content"));
        return ok("回复成功");
    }

    private Object listen(Req r) throws Fail {
        JSONObject u = user(r.need("uid"));
        u.put("audio_listens", u.optInt("audio_listens") + 1);
        return ok("");
    }

    /** The users who chatted with the signed-in master (by nickname part, when given). */
    private Object giveTimeUsers(Req r) throws Fail {
        JSONObject me = me(r);
        String part = r.get("nickname", "");
        List<JSONObject> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject c : st.rows("calls", c -> uid(me).equals(c.optString("expert")))) {
            JSONObject u = st.user(c.getString("uid"));
            if (!seen.contains(uid(u)) && u.optString("nickname").contains(part)) {
                seen.add(uid(u));
                out.add(obj("user_id", Integer.parseInt(uid(u)), "nickname", u.optString("nickname"), "avatar", url(u.optString("avatar"))));
            }
        }
        return obj("status", "0", "items", new JSONArray(page(out, r)).toString(), "surplus_give_time", String.valueOf(giveTimeLeft(me)));
    }

    /** Minutes a master may still give today (a daily allowance). */
    private int giveTimeLeft(JSONObject me) {
        String today = st.today().toString();
        int given = 0;
        for (JSONObject g : st.rows("chat_time_given", g -> uid(me).equals(g.optString("master")) && today.equals(g.optString("day")))) {
            given += g.optInt("minutes");
        }
        return Math.max(0, st.data.getJSONObject("chat").optInt("give_time_daily", 60) - given);
    }

    /** A master gives a user who chatted with them free minutes for the next chats. */
    private Object giveTime(Req r) throws Fail {
        JSONObject me = me(r), u = user(r.need("uid"));
        int minutes = r.getInt("time", 0);
        if (!isMaster(me)) throw new Fail(403, "只有大师可以赠送时长");
        if (minutes <= 0) throw new Fail(400, "请选择赠送时长");
        if (minutes > giveTimeLeft(me)) return obj("status", "1", "message", "今天可赠送的时长不足");
        if (count("calls", c -> uid(me).equals(c.optString("expert")) && uid(u).equals(c.optString("uid"))) == 0) {
            throw new Fail(400, "只能赠送给和你连麦过的用户");
        }
        String key = uid(me) + ">" + uid(u);
        JSONObject t = st.get("chat_time", key);
        if (t == null) t = st.insert("chat_time", obj("id", key));
        t.put("seconds", t.optInt("seconds") + minutes * 60);
        st.insert("chat_time_given", obj("master", uid(me), "uid", uid(u), "minutes", minutes, "day", st.today().toString()));
        st.notify(uid(u), "sys", "获赠连麦时长", me.optString("nickname") + " 送了你" + minutes + "分钟连麦时长", "");
        return ok("赠送成功");
    }

    // ---------------------------------------------------------------- live

    /** Masters that are live (key: all, a category id, or "chating": in a call now). */
    private Object liveList(Req r) {
        String key = r.get("key", "all");
        JSONObject me = meOrNull(r);
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject u : masters(key.matches("\\d+") ? Integer.parseInt(key) : 0, null)) {
            boolean chatting = count("calls", c -> uid(u).equals(c.optString("expert")) && "connected".equals(c.optString("state"))) > 0;
            if (key.equals("chating") ? chatting : u.has("live")) rooms.add(room(u, me, chatting));
        }
        return items(page(rooms, r)).put("star_live", st.data.getJSONObject("star_live"));
    }

    private JSONObject room(JSONObject u, JSONObject me, boolean chatting) {
        JSONObject live = u.optJSONObject("live");
        if (live == null) live = obj("channel", "live" + uid(u), "cover", u.optString("avatar"), "type", 1);
        int watching = u.optInt("live_watchers");
        return obj("user", obj("id", Integer.parseInt(uid(u)), "avatar", url(u.optString("avatar")), "nickname", u.optString("nickname")),
                "tag", live.has("tag") ? live.getJSONArray("tag") : tags(u), "keyword", live.optString("keyword"),
                "cover", url(live.optString("cover")), "type", live.optInt("type"), "channel", live.optString("channel"),
                "uri", chatting ? "interlocution://imchat?uid=" + uid(u) : "interlocution://live?intent=" + java.net.URLEncoder.encode(
                        obj("channel", live.optString("channel"), "token", st.token(24), "role", uid(u).equals(uid(me)) ? 1 : 2, "broadcasterUid", Integer.parseInt(uid(u)),
                                "liveMode", live.optInt("type"), "channelNotice", live.optString("keyword")).toString(), java.nio.charset.StandardCharsets.UTF_8),
                "is_choice", 0, "is_follow", follows(uid(me), uid(u)) ? 1 : 0,
                "watch_number", watching, "total_number", watching, "is_chatting", chatting ? 1 : 0,
                "live_tag", out(live.has("live_tag") ? live.getJSONArray("live_tag") : new JSONArray()));
    }

    /** The live host mutes (type 1) or blacklists (type 2) a viewer, or lifts it (limit 0). */
    private Object limit(Req r) throws Fail {
        JSONObject me = me(r), u = user(r.need("uid"));
        if (!isMaster(me)) throw new Fail(403, "只有主播可以操作");
        String key = uid(me) + ">" + uid(u);
        JSONObject l = st.get("live_limits", key);
        if (l == null) l = st.insert("live_limits", obj("id", key));
        boolean on = r.getInt("limit", 0) == 1;
        String field = r.getInt("type", 1) == 2 ? "black" : "ban";
        l.put(field, on ? 1 : 0);
        return ok(on ? (field.equals("ban") ? "已禁言" : "已拉黑") : "已解除");
    }

    private Object liveCount(Req r) {
        JSONObject me = meOrNull(r);
        JSONArray users = new JSONArray();
        int n = 0;
        for (JSONObject u : masters(0, null)) {
            if (!u.has("live")) continue;
            n++;
            users.put(obj("avatar", url(u.optString("avatar")), "is_follow", follows(uid(me), uid(u)) ? 1 : 0));
        }
        return obj("total_number", n, "uri", "interlocution://imchat?type=live", "users", users);
    }

    // ---------------------------------------------------------------- gifts

    /**
     * A gift to a user (a master's live room, a call or a profile) is an order to pay; once paid
     * the receiver is credited and the gift recorded.
     */
    private Object sendGift(Req r) throws Fail {
        JSONObject me = me(r), to = user(r.need("to_user_id"));
        JSONObject gift = st.find("gifts", r.need("gift_id"));
        int n = r.getInt("gift_count", 1);
        if (gift == null || n < 1) throw new Fail(400, "礼物不存在");
        JSONObject order = st.newOrder(me, "gift", gift.getLong("cost") * n, gift.getString("name") + "×" + n);
        order.put("to", uid(to)).put("gift_id", gift.getInt("id")).put("count", n)
                .put("position", r.get("position", "")).put("channel", r.get("live_channel", ""));
        return ok("").put("order_id", order.getString("id"));
    }

    private void giftPaid(JSONObject order) {
        JSONObject me = st.user(order.getString("uid")), to = st.user(order.getString("to"));
        st.wallet(to, order.getLong("price"), "收到礼物", order.getString("title") + " 来自 " + me.optString("nickname"));
        st.insert("gift_orders", obj("uid", uid(me), "to", uid(to), "gift_id", order.getInt("gift_id"), "count", order.getInt("count"),
                "position", order.optString("position"), "channel", order.optString("channel"), "order_id", order.getString("id")));
    }

    /**
     * The fans who sent a user (uid, else the signed-in user) gifts, by what their paid gifts cost
     * in diamonds (hundredths / 100, as the gift panel shows a cost), highest first, a page at a time.
     */
    private Object fansRewards(Req r) throws Fail {
        JSONObject u = userOf(r, "uid");
        java.util.Map<String, Long> sums = new java.util.LinkedHashMap<>();
        for (JSONObject g : st.rows("gift_orders", g -> uid(u).equals(g.optString("to")))) {
            sums.merge(g.getString("uid"), st.get("orders", g.getString("order_id")).getLong("price"), Long::sum);
        }
        List<String> fans = new ArrayList<>(sums.keySet());
        fans.sort((a, b) -> Long.compare(sums.get(b), sums.get(a)));
        List<JSONObject> items = new ArrayList<>();
        for (String id : page(fans, r)) {
            JSONObject f = st.user(id);
            items.add(obj("uid", Integer.parseInt(id), "nickname", f.optString("nickname"), "avatar", url(f.optString("avatar")),
                    "reward", sums.get(id) / 100));
        }
        return items(items);
    }

    private Object giftTabs(Req r) {
        String type = r.get("type", "find");
        List<JSONObject> tabs = new ArrayList<>();
        for (JSONObject t : st.list("find_tabs")) if (type.equals(t.optString("type"))) tabs.add(out(t));
        return items(tabs);
    }
}
