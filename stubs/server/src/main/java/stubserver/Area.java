package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/** One area of routes (accounts, questions, payments, ...), with the helpers they share. */
abstract class Area {
    final StubServer s;
    final Store st;

    Area(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    abstract void register();

    // ---------------------------------------------------------------- who asks

    /** The signed-in user (by OI-AUTH), or a 401. */
    JSONObject me(Req r) throws Fail {
        JSONObject u = st.sessionUser(r.auth());
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    JSONObject meOrNull(Req r) {
        return st.sessionUser(r.auth());
    }

    /** The user named by a uid parameter, or the signed-in user when it is empty or 0. */
    JSONObject userOf(Req r, String key) throws Fail {
        String uid = r.get(key, "0");
        if (uid.equals("0")) return me(r);
        return user(uid);
    }

    JSONObject user(String uid) throws Fail {
        JSONObject u = st.user(uid);
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    static String uid(JSONObject u) {
        return u == null ? "" : u.getString("uid");
    }

    boolean isMe(Req r, JSONObject u) {
        JSONObject me = meOrNull(r);
        return me != null && uid(me).equals(uid(u));
    }

    /** Whether a request carries the device's passed (or correctly typed) captcha; it is used up. */
    boolean captchaPassed(Req r, String code, String ticket) {
        JSONObject c = st.get("captcha", r.udid());
        if (c == null || (ticket != null && !ticket.isEmpty() && !ticket.equals(c.getString("ticket")))) return false;
        boolean ok = c.optInt("passed") == 1 || (code != null && c.getString("text").equalsIgnoreCase(code));
        if (ok) st.table("captcha").remove(r.udid());
        return ok;
    }

    /**
     * Posting again within 30 seconds needs the image captcha: 429 asks for it, 430 when the one
     * given is wrong.
     */
    void checkPace(Req r, JSONObject me, String field) throws Fail {
        long last = me.optLong(field);
        if (st.now() - last < 30) {
            String code = r.get("code");
            if (code == null || code.isEmpty()) throw new Fail(429, "发得太快了，请输入验证码");
            if (!captchaPassed(r, code, r.get("ticket"))) throw new Fail(430, "验证码不正确");
        }
        me.put(field, st.now());
    }

    // ---------------------------------------------------------------- lists

    /** One page of a list: page (from 0) and size (or limit), or offset and limit. */
    static <T> List<T> page(List<T> all, Req r) {
        int size = r.getInt("size", r.getInt("limit", 20));
        int from = r.params.containsKey("offset") ? r.getInt("offset", 0) : r.getInt("page", 0) * size;
        if (size <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(Math.max(0, from), Math.min(all.size(), from + size)));
    }

    /** The part of a newest-first list after a cursor id (older items), at most size. */
    static List<JSONObject> after(List<JSONObject> all, String cursor, int size) {
        List<JSONObject> out = new ArrayList<>();
        long c = cursor == null || cursor.isEmpty() || cursor.equals("0") ? Long.MAX_VALUE : Long.parseLong(cursor);
        for (JSONObject o : all) if (o.optLong("id") < c && out.size() < size) out.add(o);
        return out;
    }

    static JSONObject items(List<?> list) {
        return StubServer.obj("items", StubServer.arr(list));
    }

    static JSONObject ok(String message) {
        return StubServer.obj("status", "0", "message", message, "msg", message);
    }

    static JSONArray strings(String csv) {
        JSONArray a = new JSONArray();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) a.put(p.trim());
        return a;
    }

    static List<String> list(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    // ---------------------------------------------------------------- values

    /** Fen as a yuan text: 990 -> "9.90". */
    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    /** Yuan text as fen: "9.9" -> 990. */
    static long fen(String yuan) throws Fail {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (RuntimeException e) {
            throw new Fail(400, "金额不对");
        }
    }

    String time(long epochSeconds, String pattern) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern));
    }

    String hm(long epochSeconds) {
        return time(epochSeconds, "MM-dd HH:mm");
    }

    /** A copy of catalogue data whose server paths ("/files/...") are full urls. */
    Object out(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, c = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                c.put(k, out(o.get(k)));
            }
            return c;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, c = new JSONArray();
            for (int i = 0; i < a.length(); i++) c.put(out(a.get(i)));
            return c;
        }
        if (v instanceof String && ((String) v).startsWith("/files/")) return s.url() + v;
        return v;
    }

    JSONObject out(JSONObject o) {
        return (JSONObject) out((Object) o);
    }

    String url(String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? path : s.url() + path;
    }

    /** The short form of a user that lists show as owner/author. */
    JSONObject owner(JSONObject u, boolean anonymous) {
        return StubServer.obj("id", uid(u), "uid", uid(u), "nickname", anonymous ? "匿名用户" : u.optString("nickname"),
                "avatar", anonymous ? "" : url(u.optString("avatar")), "gender", u.optInt("gender", -1),
                "is_anonymous", anonymous ? 1 : 0, "level", level(u), "badges", new JSONArray(),
                "tags", u.has("tags") ? u.getJSONArray("tags") : new JSONArray());
    }

    /** A user's level, by experience (data.json "levels"). */
    int level(JSONObject u) {
        return levelOf(u.optInt("exp")).getInt("level");
    }

    JSONObject levelOf(int exp) {
        JSONObject found = StubServer.obj("level", 1, "exp", 0, "name", "");
        for (JSONObject l : st.list("levels")) if (exp >= l.getInt("exp")) found = l;
        return found;
    }

    JSONObject nextLevel(int exp) {
        for (JSONObject l : st.list("levels")) if (exp < l.getInt("exp")) return l;
        return null;
    }

    boolean follows(String fromUid, String toUid) {
        return st.get("follows", fromUid + ">" + toUid) != null;
    }

    int count(String table, java.util.function.Predicate<JSONObject> f) {
        return st.rows(table, f).size();
    }

    static boolean isMaster(JSONObject u) {
        return "master".equals(u.optString("role"));
    }

    /** A rated chat as the mark lists show it (ChatInfoParser.parseMark); mine: the master may reply. */
    JSONObject mark(JSONObject c, boolean mine) {
        JSONObject caller = st.user(c.getString("uid"));
        return StubServer.obj("id", c.getString("id"), "score", c.getInt("star"), "date", time(c.getLong("created_at"), "yyyy-MM-dd"),
                "content", c.optString("comment"), "reply_content", c.optString("mark_reply"),
                "replyable", mine && !c.has("mark_reply") ? 1 : 0, "tags", keywordNames(c.optJSONArray("keywords")),
                "user", StubServer.obj("uid", Integer.parseInt(uid(caller)), "nickname", caller.optString("nickname"),
                        "avatar", url(caller.optString("avatar")), "tags", new JSONArray()));
    }

    /** The names of the chat keywords a mark chose (by id). */
    JSONArray keywordNames(JSONArray ids) {
        JSONArray out = new JSONArray();
        List<String> chosen = list(ids);
        JSONObject all = st.data.optJSONObject("chat_keywords");
        for (String type : all == null ? new String[0] : Store.names(all)) {
            JSONArray a = all.getJSONArray(type);
            for (int i = 0; i < a.length(); i++) {
                JSONObject k = a.optJSONObject(i);
                if (k != null && chosen.contains(k.optString("id"))) out.put(k.optString("keyword"));
            }
        }
        return out;
    }

    /** The masters of a category (0: all), online first; only those a user follows when given. */
    List<JSONObject> masters(int category, JSONObject follower) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : st.rows("users", Area::isMaster)) {
            boolean inCategory = category == 0 || list(u.optJSONArray("categories")).contains(String.valueOf(category));
            if (inCategory && (follower == null || follows(uid(follower), uid(u)))) out.add(u);
        }
        out.sort((a, b) -> a.optInt("chat_status") != b.optInt("chat_status") ? b.optInt("chat_status") - a.optInt("chat_status")
                : Long.compare(Long.parseLong(uid(a)), Long.parseLong(uid(b))));
        return out;
    }

    /** The zodiac sign of a (solar) birthday: the last sign (by first day) that started by then. */
    JSONObject astro(int month, int day) {
        List<JSONObject> signs = st.list("astros");
        signs.sort(java.util.Comparator.comparingInt(a -> a.getInt("from_m") * 100 + a.getInt("from_d")));
        JSONObject found = signs.get(signs.size() - 1); // the sign that runs over the new year
        for (JSONObject a : signs) if (a.getInt("from_m") * 100 + a.getInt("from_d") <= month * 100 + day) found = a;
        return found;
    }

    String astroName(JSONObject u) {
        if (u.optInt("birth_m") == 0) return "";
        int[] solar = solarBirthday(u);
        return astro(solar[1], solar[2]).getString("name");
    }

    /** A user's birthday as a solar date (a lunar one is converted). */
    static int[] solarBirthday(JSONObject u) {
        int y = u.optInt("birth_y"), m = u.optInt("birth_m"), d = u.optInt("birth_d");
        if (u.optInt("birth_is_lunar") == 1 && y > 1900) {
            java.time.LocalDate s = Lunar.toSolar(y, m, d);
            return new int[]{s.getYear(), s.getMonthValue(), s.getDayOfMonth()};
        }
        return new int[]{y, m, d};
    }
}
