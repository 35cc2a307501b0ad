package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * The birthday book's server side: the book's copy (sync), a person's countdown cards, relations
 * and birthday wiki, the cloud recycle bin, birthday messages as the inbox lists them, greeting
 * cards (pictures served under /files/cards/) and the coming festivals.
 */
final class BirthdayExtraRoutes extends Area {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    BirthdayExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("POST /birthdays/sync", this::sync);
        s.route("GET /birthday/countdowns", this::countdowns);
        s.route("GET /birthday/relations", this::relations);
        s.route("POST /birthday/relations", this::setRelations);
        s.route("GET /birthdays/baike", this::baike);
        s.route("GET /birthdays/trash", this::trash);
        s.route("DELETE /birthdays/trash", this::emptyTrash);
        s.route("GET /birthday/messages", this::messages);
        s.route("GET /cards/tabs", r -> items(out(st.list("card_tabs"))));
        s.route("GET /cards", r -> items(page(out(st.list("cards")), r)));
        s.route("GET /festivals", this::festivals);
        s.route("POST /contacts/match", this::match);
        for (JSONObject c : st.list("cards")) {
            for (String side : new String[]{"thumb", "front", "back"}) {
                String path = c.optString(side);
                if (path.startsWith("/files/")) st.files.put(path.substring(7), picture(c.getInt("id"), side));
            }
        }
    }

    private List<Object> out(List<JSONObject> list) {
        List<Object> o = new ArrayList<>();
        for (JSONObject j : list) o.add(out((Object) j));
        return o;
    }

    // ---------------------------------------------------------------- the book

    private String key(JSONObject me, String uuid) {
        return uid(me) + ":" + uuid;
    }

    /** Stores (adds or replaces) the people of the user's book sent as items; a deleted one (oper 3) goes into the recycle bin. */
    private Object sync(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray items = new JSONArray(r.need("items"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject p = items.getJSONObject(i);
            String uuid = p.optString("uuid");
            if (uuid.isEmpty()) throw new Fail(400, "缺少uuid");
            p.put("uid", uid(me));
            st.table("birthdays").remove(key(me, uuid));
            if (p.optInt("oper") != 3) st.insert("birthdays", p.put("id", key(me, uuid)));
            else st.insert("birthday_trash", p.put("deleted_at", st.now()));
        }
        return obj("count", items.length());
    }

    private JSONObject person(Req r) throws Fail {
        JSONObject me = me(r);
        return st.get("birthdays", key(me, r.need("uuid")));
    }

    /** The next (solar) day of a birthday from a day on; a lunar one is converted. */
    static LocalDate next(JSONObject p, LocalDate from) {
        for (int y = from.getYear(); ; y++) {
            LocalDate d;
            try {
                d = p.optInt("lunar") == 1 ? Lunar.toSolar(y, p.getInt("m"), p.getInt("d")) : LocalDate.of(y, p.getInt("m"), p.getInt("d"));
            } catch (RuntimeException e) {
                continue; // no such day this year (29 February, a short lunar month)
            }
            if (!d.isBefore(from)) return d;
        }
    }

    private JSONObject card(String title, long days, LocalDate date, int lunar) {
        return obj("title", title, "days", String.valueOf(days), "unit", "天", "dt", date.toString(),
                "weekday", WEEK[date.getDayOfWeek().getValue() - 1], "birth_l", lunar, "img", "", "color", "#ff7a7a", "uri", "");
    }

    /** A person's countdown cards: the days to the next birthday, and the days lived when the year is known. */
    private Object countdowns(Req r) throws Fail {
        JSONObject p = person(r);
        List<JSONObject> cards = new ArrayList<>();
        if (p != null && p.optInt("m") > 0) {
            LocalDate today = st.today(), next = next(p, today);
            String name = p.optString("name");
            int y = p.optInt("y");
            String age = y > 0 ? (next.getYear() - y) + "岁" : "";
            cards.add(card("距离" + name + "的" + age + "生日", ChronoUnit.DAYS.between(today, next), next, p.optInt("lunar")));
            if (y > 0) {
                LocalDate born = p.optInt("lunar") == 1 ? Lunar.toSolar(y, p.getInt("m"), p.getInt("d")) : LocalDate.of(y, p.getInt("m"), p.getInt("d"));
                cards.add(card(name + "来到这个世界", ChronoUnit.DAYS.between(born, today), born, 0));
            }
        }
        return items(cards);
    }

    private List<String> selected(Req r) throws Fail {
        JSONObject rel = st.get("birthday_relations", key(me(r), r.need("uuid")));
        return rel == null ? new ArrayList<>() : list(rel.getJSONArray("ids"));
    }

    /** The person's relations; with type "all", every relation, the person's ones selected. */
    private Object relations(Req r) throws Fail {
        List<String> chosen = selected(r);
        boolean all = "all".equals(r.get("type", ""));
        JSONArray out = new JSONArray();
        for (JSONObject k : st.list("kinships")) {
            boolean on = chosen.contains(String.valueOf(k.getInt("id")));
            if (all || on) out.put(obj("id", k.getInt("id"), "name", k.getString("name"), "selected", on ? 1 : 0));
        }
        return obj("relations", out);
    }

    private Object setRelations(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray ids = strings(r.get("ids", ""));
        for (String id : list(ids)) {
            if (st.find("kinships", id) == null) throw new Fail(400, "没有这种关系");
        }
        String k = key(me, r.need("uuid"));
        st.table("birthday_relations").put(k, obj("id", k, "ids", ids));
        return ok("已保存");
    }

    /** The wiki of a birthday: its sign, zodiac animal and the famous people born that day. */
    private Object baike(Req r) throws Fail {
        int y = r.getInt("y", 0), m = r.getInt("m", 0), d = r.getInt("d", 0);
        if (m < 1 || m > 12 || d < 1 || d > 31) throw new Fail(400, "日期不对");
        JSONObject astro = astro(m, d);
        List<String> famous = new ArrayList<>();
        for (JSONObject f : st.list("famous")) {
            if (f.optInt("lunar") == 0 && f.getInt("m") == m && f.getInt("d") == d) famous.add(f.getString("name"));
        }
        String title = m + "月" + d + "日生日百科";
        return obj("title", title, "summary", m + "月" + d + "日出生的人是" + astro.getString("name"),
                "birth_title", title, "birth_desc", astro.optString("character"),
                "astro_id", astro.getInt("id"), "astro_name", astro.getString("name"), "astro_desc", astro.optString("character"),
                "zodiac_name", y > 0 ? String.valueOf(ZODIAC.charAt(Math.floorMod(y - 4, 12))) : "",
                "famous", String.join("、", famous));
    }

    // ---------------------------------------------------------------- recycle bin

    private Object trash(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : st.rows("birthday_trash", t -> uid(me).equals(t.optString("uid")))) {
            out.add(obj("asid", Long.parseLong(t.getString("id")), "uuid", t.optString("uuid"), "name", t.optString("name"),
                    "avatar", url(t.optString("avatar")), "gender", t.optInt("gender"), "y", t.optInt("y"), "m", t.optInt("m"),
                    "d", t.optInt("d"), "lunar", t.optInt("lunar"), "status", t.optInt("status", 10),
                    "delete_time", time(t.optLong("deleted_at", t.optLong("created_at")), "yyyy-MM-dd HH:mm:ss")));
        }
        return items(out);
    }

    private Object emptyTrash(Req r) throws Fail {
        JSONObject me = me(r);
        int n = 0;
        for (String id : list(strings(r.need("ids")))) {
            JSONObject t = st.get("birthday_trash", id);
            if (t != null && uid(me).equals(t.optString("uid"))) {
                st.table("birthday_trash").remove(id);
                n++;
            }
        }
        return ok("已删除").put("count", n);
    }

    // ---------------------------------------------------------------- messages

    private static int type(JSONObject m) {
        switch (m.optString("type")) {
            case "agreed":
                return 4; // a new birthday to add
            case "refused":
                return 2;
            default:
                return 5; // asked for the user's birthday
        }
    }

    /**
     * The birthday messages of the user, newest first, as a top-level array: direction 1 the ones
     * newer than from_id; else the ones older than from_id (0: from the newest).
     */
    private Object messages(Req r) throws Fail {
        JSONObject me = me(r);
        long from = r.getLong("from_id", 0);
        boolean newer = r.getInt("direction", 0) == 1;
        int size = r.getInt("size", 15);
        JSONArray out = new JSONArray();
        for (JSONObject m : st.rows("birthday_messages", m -> uid(me).equals(m.optString("uid")))) {
            long id = Long.parseLong(m.getString("id"));
            if (newer ? id <= from : from > 0 && id >= from) continue;
            if (out.length() == size) break;
            JSONObject u = st.user(m.optString("from"));
            out.put(obj("id", id, "type", type(m), "status", m.optInt("status"),
                    "name", u == null ? "" : u.optString("nickname"), "avatar", u == null ? "" : url(u.optString("avatar")),
                    "phone", u == null ? "" : u.optString("phone"), "gender", u == null ? 0 : u.optInt("gender"),
                    "birth_y", m.optInt("birth_y"), "birth_m", m.optInt("birth_m"), "birth_d", m.optInt("birth_d"),
                    "birth_is_lunar", m.optInt("birth_is_lunar"), "add_time", m.optLong("created_at"),
                    "src", "生日询问", "msg", m.optString("content")));
        }
        return out;
    }

    // ---------------------------------------------------------------- cards and festivals

    /** A plain card picture: one colour per card, its number and side written on it. */
    private static byte[] picture(int id, String side) {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.17f) % 1f, 0.5f, side.equals("back") ? 0.6f : 0.9f));
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString("card " + id + " " + side, 8, 84);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The coming festivals, soonest first: the day, the days to go and the link to its page. */
    private Object festivals(Req r) {
        LocalDate today = st.today();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : st.list("festivals")) {
            LocalDate d = next(f, today);
            long days = ChronoUnit.DAYS.between(today, d);
            String dayLabel = d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + WEEK[d.getDayOfWeek().getValue() - 1];
            String intent = obj("days", days, "label", f.getString("name"), "dayLabel", dayLabel).toString();
            out.add(obj("title", f.getString("name"), "date", d.toString(), "count", days, "img", "",
                    "uri", "interlocution://festival?intent=" + java.net.URLEncoder.encode(intent, java.nio.charset.StandardCharsets.UTF_8)));
        }
        out.sort((a, b) -> Long.compare(a.getLong("count"), b.getLong("count")));
        return items(out);
    }

    // ---------------------------------------------------------------- contacts

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The contacts (a JSON array of {"id", "phones": md5 of each number}) that are users of the app. */
    private Object match(Req r) throws Fail {
        me(r);
        JSONArray in = new JSONArray(r.text());
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < in.length(); i++) {
            JSONObject c = in.getJSONObject(i);
            List<String> hashes = list(c.optJSONArray("phones"));
            for (JSONObject u : st.table("users").values()) {
                if (!u.optString("phone").isEmpty() && hashes.contains(md5(u.optString("phone")))) {
                    out.add(obj("id", c.getLong("id"), "uid", uid(u), "nickname", u.optString("nickname"), "remark", ""));
                    break;
                }
            }
        }
        return items(out);
    }
}
