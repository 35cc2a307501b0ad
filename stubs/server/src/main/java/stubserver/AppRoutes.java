package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * The app itself (version, start ad, config, banners, entrances), the message box, feedback,
 * statistics, uploads, contacts and birthday inquiries, and the lucky garden.
 */
final class AppRoutes extends Area {
    /** The message box threads, in order, with their titles. */
    static final String[][] THREADS = {{"sys", "系统通知"}, {"reply", "评论与回答"}, {"follow", "新粉丝"}, {"order", "订单消息"},
            {"birthday", "生日消息"}};

    AppRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /app/version", r -> out(st.data.getJSONObject("version")));
        s.route("GET /app/splash", this::splash);
        s.route("GET /app/config", this::config);
        s.route("GET /banners", r -> out(items(listOf("banners", r.get("position", "")))));
        s.route("GET /entrances", r -> out(items(listOf("entrances", r.get("position", "")))));
        s.route("GET /channels", r -> obj("requestId", st.token(12), "code", "0", "data", out(st.data.getJSONArray("channels"))));
        s.route("GET /msg/box", this::messageBox);
        s.route("GET /msg/sys", this::sysMessages);
        s.route("POST /msg/sys/read", this::markRead);
        s.route("GET /feedback", this::feedbacks);
        s.route("POST /feedback", this::sendFeedback);
        s.route("POST /stats", this::stats);
        s.route("POST /push/status", this::pushStatus);
        s.route("GET /upload/token", this::uploadToken);
        s.route("POST /upload", this::upload);
        s.route("GET /files/", this::file);
        s.route("POST /contacts/stat", this::inquiryCounts);
        s.route("POST /contacts/inquire", this::inquire);
        s.route("PUT /contacts/inquire", this::answerInquiry);
        s.route("POST /contacts/followers", this::registeredCount);
        s.route("PUT /birthday/messages", this::updateBirthdayMessage);
        s.route("DELETE /birthday/messages", this::deleteBirthdayMessages);
        s.route("GET /birthdays/famous", this::famous);
        s.route("GET /garden", this::garden);
        s.route("GET /garden/records", this::gardenRecords);
        s.route("POST /garden/action", this::gardenAction);
    }

    private List<JSONObject> listOf(String group, String position) {
        JSONArray a = st.data.getJSONObject(group).optJSONArray(position);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** The start ad of a type that runs today, or {} for none. */
    private Object splash(Req r) {
        String today = st.today().toString();
        for (JSONObject ad : st.list("splash")) {
            if (ad.getString("type").equals(r.get("type", "")) && ad.getString("from").compareTo(today) <= 0
                    && ad.getString("to").compareTo(today) >= 0) {
                return obj("ad", out(ad));
            }
        }
        return new JSONObject();
    }

    /** The festivals with the solar date of their next day (lunar ones converted), and the app settings. */
    private Object config(Req r) {
        JSONArray festivals = new JSONArray();
        for (JSONObject f : st.list("festivals")) {
            LocalDate d = festivalDay(f, st.today().getYear());
            if (d.isBefore(st.today())) d = festivalDay(f, st.today().getYear() + 1);
            festivals.put(obj("id", f.getInt("id"), "name", f.getString("name"), "date", d.toString(),
                    "days", java.time.temporal.ChronoUnit.DAYS.between(st.today(), d)));
        }
        return obj("festivals", festivals, "config", obj("service_accid", st.data.optString("service_accid")), "enableGeo", 1);
    }

    private static LocalDate festivalDay(JSONObject f, int year) {
        return f.optInt("lunar") == 1 ? Lunar.toSolar(year, f.getInt("m"), f.getInt("d")) : LocalDate.of(year, f.getInt("m"), f.getInt("d"));
    }

    // ---------------------------------------------------------------- messages

    /** The user's message threads (a top-level array): the latest notice of each and the unread count. */
    private Object messageBox(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray out = new JSONArray();
        for (int i = 0; i < THREADS.length; i++) {
            String thread = THREADS[i][0];
            List<JSONObject> all = st.rows("notices", n -> uid(me).equals(n.optString("uid")) && thread.equals(n.optString("thread")));
            if (all.isEmpty()) continue;
            int unread = 0;
            for (JSONObject n : all) if (n.optInt("read") == 0) unread++;
            JSONObject last = all.get(0);
            out.put(obj("id", thread, "thread_id", 1000 + i, "title", THREADS[i][1], "icon", "", "content", last.getString("content"),
                    "unread_cnt", unread, "ts", last.getLong("created_at"), "other_id", 0, "uri", "interlocution://messagecenter?thread=" + thread));
        }
        return out;
    }

    private Object sysMessages(Req r) throws Fail {
        JSONObject me = me(r);
        long since = r.getLong("since_id", 0), max = r.getLong("max_id", 0);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : st.rows("notices", n -> uid(me).equals(n.optString("uid")) && "sys".equals(n.optString("thread")))) {
            long id = n.optLong("id");
            if (id > since && (max == 0 || id < max) && items.size() < r.getInt("size", 20)) {
                items.add(obj("id", n.getString("id"), "title", n.getString("title"), "content", n.getString("content"),
                        "url", n.optString("url"), "date", n.getLong("created_at")));
            }
        }
        return items(items);
    }

    /** Marks one notice read, or all of the user's when no id is given. */
    private Object markRead(Req r) throws Fail {
        JSONObject me = me(r);
        for (JSONObject n : st.rows("notices", n -> uid(me).equals(n.optString("uid")))) {
            if (r.get("id", n.getString("id")).equals(n.getString("id"))) n.put("read", 1);
        }
        return ok("");
    }

    // ---------------------------------------------------------------- feedback, stats, push

    /** Whose feedback: the user, or the device when signed out. */
    private String sender(Req r) {
        JSONObject me = meOrNull(r);
        return me != null ? uid(me) : "device:" + r.udid();
    }

    private JSONObject feedbackEntry(JSONObject f) {
        return obj("id", Integer.parseInt(f.getString("id")), "add_on", time(f.getLong("created_at"), "yyyy-MM-dd HH:mm"),
                "type", f.optString("type"), "content", f.getString("content"), "is_response", f.optInt("is_response"));
    }

    /** The conversation with the service, oldest first, between start_id and end_id (exclusive). */
    private Object feedbacks(Req r) {
        String who = sender(r);
        long start = r.getLong("start_id", 0), end = r.getLong("end_id", 0);
        if (end <= 0) end = Long.MAX_VALUE; // 0: no upper end (the app asks a page from 0 to 0 first)
        List<JSONObject> all = st.rows("feedback", f -> who.equals(f.optString("sender")));
        java.util.Collections.reverse(all);
        JSONArray out = new JSONArray();
        for (JSONObject f : all) if (f.optLong("id") > start && f.optLong("id") < end) out.put(feedbackEntry(f));
        return out;
    }

    private Object sendFeedback(Req r) throws Fail {
        String content = r.need("content").trim();
        JSONObject f = st.insert("feedback", obj("sender", sender(r), "type", "text", "content", content, "is_response", 0,
                "device", r.getInt("device", 0) == 1 ? r.headers.getOrDefault("user-agent", "") : ""));
        return feedbackEntry(f);
    }

    private Object stats(Req r) throws Fail {
        JSONArray events = r.text().trim().startsWith("[") ? new JSONArray(r.text()) : new JSONArray();
        for (int i = 0; i < events.length(); i++) st.insert("stats", obj("udid", r.udid(), "event", events.get(i)));
        return ok("").put("count", events.length());
    }

    private Object pushStatus(Req r) {
        JSONObject me = meOrNull(r);
        if (me != null) me.put("push_status_at", r.getLong("time", st.now()));
        return ok("");
    }

    // ---------------------------------------------------------------- uploads

    /** An upload token of a kind (avatar, forum, video, ...), good for an hour, and where to upload. Its last part is the
     *  put policy (URL-safe Base64 JSON) that names the upload url as callbackUrl, as the short video uploader reads it. */
    private Object uploadToken(Req r) throws Fail {
        JSONObject me = me(r);
        long expire = st.clock.millis() + 3600_000;
        String policy = obj("scope", r.get("type", "static"), "deadline", expire / 1000, "callbackUrl", s.url() + "/upload").toString();
        String token = "stub:" + st.token(24) + ":"
                + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        st.insert("upload_tokens", obj("id", token, "uid", uid(me), "type", r.get("type", "static"), "expire", expire));
        return obj("token", token, "url", s.url() + "/upload", "expire", expire);
    }

    /** Stores the file under its key (in the token's kind), and tells its url and picture size. */
    private Object upload(Req r) throws Fail {
        JSONObject t = st.get("upload_tokens", r.need("token"));
        if (t == null || st.clock.millis() > t.getLong("expire")) throw new Fail(401, "上传凭证已失效");
        byte[] file = r.files.get("file");
        if (file == null) throw new Fail(400, "缺少文件");
        String key = t.getString("type") + "/" + r.get("key", st.token(12)).replaceAll("[^A-Za-z0-9._-]", "_");
        st.files.put(key, file);
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (IOException ignored) {
            // not a picture: no size
        }
        return obj("key", key, "url", s.url() + "/files/" + key, "width", w, "height", h);
    }

    private Object file(Req r) throws Fail {
        String name = r.path.substring("/files/".length());
        byte[] b = stored(name);
        // A name with the image host's style suffix ("name-w6") is the picture it names.
        int style = name.lastIndexOf('-');
        if (b == null && style > name.lastIndexOf('/')) b = stored(name.substring(0, style));
        if (b == null) throw new Fail(404, "文件不存在");
        return b;
    }

    private byte[] stored(String name) {
        byte[] b = st.files.get(name);
        if (b == null && mentions(st.data, "/files/" + name)) b = placeholder(name); // catalogue pictures
        return b;
    }

    /** Whether a catalogue value (data.json) names the path. */
    static boolean mentions(Object v, String path) {
        if (v instanceof JSONObject) {
            for (String k : Store.names((JSONObject) v)) if (mentions(((JSONObject) v).opt(k), path)) return true;
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) if (mentions(((JSONArray) v).opt(i), path)) return true;
        }
        return path.equals(v);
    }

    /** A plain PNG in a colour of its own for a catalogue picture of data.json (placeholder art). */
    static byte[] placeholder(String name) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 60, 100);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- contacts and birthdays

    private static List<String> phones(Req r) throws Fail {
        List<String> out = new ArrayList<>();
        for (String p : r.need("phones").split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** For each phone: how many people asked for its birthday. */
    private Object inquiryCounts(Req r) throws Fail {
        me(r);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String p : phones(r)) counts.put(p, count("inquiries", i -> p.equals(i.optString("phone"))));
        return obj("items", new JSONObject(counts));
    }

    /** Asks a registered user (by phone) for their birthday; they get a birthday message to answer. */
    private Object inquire(Req r) throws Fail {
        JSONObject me = me(r);
        String phone = AccountRoutes.phone(r.need("phone"));
        JSONObject to = st.userByPhone(phone);
        if (to == null) throw new Fail(404, "对方还没有注册，邀请他一起来吧");
        if (to == me) throw new Fail(400, "不能问自己的生日");
        JSONObject i = st.insert("inquiries", obj("uid", uid(me), "to", uid(to), "phone", phone, "status", 0));
        st.insert("birthday_messages", obj("uid", uid(to), "from", uid(me), "type", "inquire", "inquiry_id", i.getString("id"),
                "content", me.optString("nickname") + " 想知道你的生日", "status", 0));
        st.notify(uid(to), "birthday", "生日询问", me.optString("nickname") + " 想知道你的生日", "");
        return ok("已发送").put("id", i.getString("id"));
    }

    /**
     * The asked user agrees (1, or 3 as the inbox says it: the asker gets the birthday) or refuses
     * (2, or 4). The id is the inquiry's, or that of the birthday message that brought it.
     */
    private Object answerInquiry(Req r) throws Fail {
        JSONObject me = me(r), m = st.get("birthday_messages", r.need("id"));
        boolean byMessage = m != null && uid(me).equals(m.optString("uid")) && m.has("inquiry_id");
        JSONObject i = st.get("inquiries", byMessage ? m.getString("inquiry_id") : r.need("id"));
        if (i == null || !uid(me).equals(i.optString("to"))) throw new Fail(404, "询问不存在");
        int status = r.getInt("status", 0);
        if (status == 3 || status == 4) status -= 2;
        if (status != 1 && status != 2) throw new Fail(400, "请选择同意或拒绝");
        for (JSONObject asked : st.rows("birthday_messages", x -> i.getString("id").equals(x.optString("inquiry_id")) && uid(me).equals(x.optString("uid")))) {
            asked.put("status", status + 2);
        }
        i.put("status", status);
        String text = status == 1 ? me.optString("nickname") + " 的生日是" + birthdayText(me) : me.optString("nickname") + " 婉拒了你的生日询问";
        st.insert("birthday_messages", obj("uid", i.getString("uid"), "from", uid(me), "type", status == 1 ? "agreed" : "refused",
                "inquiry_id", i.getString("id"), "content", text, "status", 0, "birth_y", me.optInt("birth_y"),
                "birth_m", me.optInt("birth_m"), "birth_d", me.optInt("birth_d"), "birth_is_lunar", me.optInt("birth_is_lunar")));
        st.notify(i.getString("uid"), "birthday", "生日询问有回复", text, "");
        return ok(status == 1 ? "已告诉对方" : "已拒绝");
    }

    private static String birthdayText(JSONObject u) {
        if (u.optInt("birth_m") == 0) return "（未填写）";
        String m = u.optInt("birth_is_lunar") == 1 ? "农历" : "";
        return m + u.optInt("birth_m") + "月" + u.optInt("birth_d") + "日";
    }

    /** For each phone: how many users keep its owner's birthday in their book (as "cnt": {phone: n}). */
    private Object registeredCount(Req r) throws Fail {
        me(r);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String p : phones(r)) counts.put(p, count("birthdays", b -> p.equals(b.optString("phone"))));
        return obj("cnt", new JSONObject(counts));
    }

    private Object updateBirthdayMessage(Req r) throws Fail {
        JSONObject me = me(r), m = st.get("birthday_messages", r.need("id"));
        if (m == null || !uid(me).equals(m.optString("uid"))) throw new Fail(404, "消息不存在");
        int status = r.getInt("status", 1);
        if ("inquire".equals(m.optString("type")) && (status == 3 || status == 4)) return answerInquiry(r); // agreed or refused in the inbox
        m.put("status", status);
        return ok("");
    }

    private Object deleteBirthdayMessages(Req r) throws Fail {
        JSONObject me = me(r);
        String id = r.get("id", "");
        for (JSONObject m : st.rows("birthday_messages", m -> uid(me).equals(m.optString("uid")))) {
            if (id.isEmpty() || id.equals(m.getString("id"))) st.table("birthday_messages").remove(m.getString("id"));
        }
        return ok("已删除");
    }

    private Object famous(Req r) {
        LocalDate today = st.today();
        int[] lunar = Lunar.toLunar(today);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject f : st.list("famous")) {
            boolean isLunar = f.optInt("lunar") == 1;
            if (f.getInt("m") == (isLunar ? lunar[1] : today.getMonthValue()) && f.getInt("d") == (isLunar ? lunar[2] : today.getDayOfMonth())) {
                items.add(f);
            }
        }
        return items(items);
    }

    // ---------------------------------------------------------------- garden

    private JSONObject gardenOf(JSONObject me) {
        JSONObject g = st.get("gardens", uid(me));
        if (g == null) g = st.insert("gardens", obj("id", uid(me), "energy", 0, "clovers", 0));
        return g;
    }

    private Object garden(Req r) throws Fail {
        JSONObject me = me(r), g = gardenOf(me), d = st.data.getJSONObject("garden");
        int need = d.getInt("clover_energy");
        JSONObject first = d.getJSONArray("actions").getJSONObject(0), offer = null;
        for (JSONObject a : list2(d.getJSONArray("actions"))) {
            if (offer == null && st.get("garden_actions", actionKey(me, a)) == null) offer = a;
        }
        return obj("cloverCnt", g.getInt("clovers"), "remainDay", (need - g.getInt("energy") + first.getInt("value") - 1) / first.getInt("value"),
                "garden", obj("energy", g.getInt("energy"), "name", d.getString("name"), "gardenImg", url(d.getString("gardenImg")),
                        "description", d.getString("description")),
                "experience", obj("status", 1 + g.getInt("energy") * 5 / need, "statusImg", "", "msg", "再积累" + (need - g.getInt("energy")) + "能量收获幸运草"),
                "actions", out(offer));
    }

    private Object gardenRecords(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray detail = new JSONArray();
        for (JSONObject a : st.rows("garden_actions", a -> uid(me).equals(a.optString("uid")))) {
            detail.put(obj("timestamp", a.getLong("created_at"), "msg", a.getString("name") + "，幸运值+" + a.getInt("value"), "value", a.getInt("value")));
        }
        return obj("energy", gardenOf(me).getInt("energy"), "detail", detail);
    }

    /** The key of the user's garden action of today: each action is done once a day. */
    private String actionKey(JSONObject me, JSONObject action) {
        return uid(me) + "@" + st.today() + "#" + action.getInt("type");
    }

    /** Each action once a day; enough energy turns into a clover. */
    private Object gardenAction(Req r) throws Fail {
        JSONObject me = me(r), g = gardenOf(me), action = null;
        for (JSONObject a : list2(st.data.getJSONObject("garden").getJSONArray("actions"))) if (a.getInt("type") == r.getInt("type", 0)) action = a;
        if (action == null) throw new Fail(400, "没有这个操作");
        String key = actionKey(me, action);
        if (st.get("garden_actions", key) != null) throw new Fail(409, "今天已经" + action.getString("name") + "过了");
        st.insert("garden_actions", obj("id", key, "uid", uid(me), "name", action.getString("name"), "value", action.getInt("value")));
        int need = st.data.getJSONObject("garden").getInt("clover_energy"), energy = g.getInt("energy") + action.getInt("value");
        g.put("clovers", g.getInt("clovers") + energy / need).put("energy", energy % need);
        me.put("exp", me.optInt("exp") + action.optInt("actionExperience"));
        return obj("obtainValue", action.getInt("value"), "status", "0");
    }

    private static List<JSONObject> list2(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }
}
