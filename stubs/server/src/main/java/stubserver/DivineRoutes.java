package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Tarot (the daily card, drawn on the first call of a day, and its sign-in streak; divinations of
 * several cards), spreads and divination orders, and the horoscope answers computed from a
 * birthday and the date with the texts of data.json.
 */
final class DivineRoutes extends Area {
    DivineRoutes(StubServer s) {
        super(s);
        st.onPaid("divination", o -> {
            JSONObject coupon = st.get("coupons", o.optString("coupon_id"));
            if (coupon != null) coupon.put("status", 1);
            if (!o.optString("master").isEmpty()) st.notify(o.getString("master"), "order", "新的订单", o.optString("title") + " 已支付", "");
        });
    }

    @Override
    void register() {
        s.route("GET /tarot/daily", r -> card(dailyDraw(me(r), r.get("operator", ""))));
        s.route("POST /tarot/sign", this::signStatus);
        s.route("GET /tarot/signs", this::streakCards);
        s.route("GET /tarot/divine", this::divine);
        s.route("POST /tarot/share", this::share);
        s.route("GET /divine/categories", r -> items(st.list("divine_categories")));
        s.route("GET /divine/spreads", this::spreads);
        s.route("GET /divine/spread", this::spread);
        s.route("GET /divine/services", this::services);
        s.route("POST /divine/order", this::order);
        s.route("POST /divine/order/request", this::cancelOrder);
        s.route("POST /divine/order/finish", this::finishOrder);
        s.route("GET /divine/orders", this::consultOrders);
        s.route("DELETE /divine/order", this::deleteOrder);
        s.route("POST /divine/order/evaluate", this::evaluateOrder);
        s.route("GET /fortune/today", this::fortune);
        s.route("GET /astro/personality", this::personality);
        s.route("GET /astro/relation", this::relation);
    }

    // ---------------------------------------------------------------- tarot

    private JSONObject drawOn(JSONObject u, LocalDate day) {
        return st.get("tarot_draws", uid(u) + "@" + day);
    }

    /** Today's card of the user: drawn (a random card, upright or reversed) on the first call of the day. */
    private JSONObject dailyDraw(JSONObject me, String operator) {
        JSONObject d = drawOn(me, st.today());
        if (d != null) return d;
        List<JSONObject> cards = st.list("tarot");
        JSONObject card = cards.get(st.random.nextInt(cards.size()));
        me.put("exp", me.optInt("exp") + 5);
        JSONObject draw = st.insert("tarot_draws", obj("id", uid(me) + "@" + st.today(), "uid", uid(me), "day", st.today().toString(),
                "card", card.getInt("id"), "position", 1 + st.random.nextInt(2), "operator", operator));
        if (streak(me) % 7 == 0) { // seven days in a row: a free question coupon
            JSONObject k = st.data.getJSONObject("coupon_kinds").getJSONObject("free");
            st.insert("coupons", obj("uid", uid(me), "kind", "tarot_sign", "name", k.getString("name"), "value", k.getDouble("value"),
                    "minCharge", k.getDouble("minCharge"), "type", k.getString("type"), "status", 0,
                    "expires", st.now() + k.getInt("days") * 86400L));
        }
        return draw;
    }

    /** A drawn card as the app reads it (TarotCardParser): the card's texts and the day it was drawn. */
    private JSONObject card(JSONObject draw) {
        JSONObject c = out(st.find("tarot", draw.optString("card")));
        LocalDate day = draw.has("day") ? LocalDate.parse(draw.getString("day")) : st.today();
        int position = draw.getInt("position");
        return c.put("position", position).put("orientation", position == 1 ? "正位" : "逆位")
                .put("year", String.valueOf(day.getYear())).put("month", String.valueOf(day.getMonthValue()))
                .put("day", String.valueOf(day.getDayOfMonth())).put("lunar_date", Lunar.name(day))
                .put("share_url", c.optString("image")).put("uri", "interlocution://calendar/tarot");
    }

    /** The days in a row (up to today, or up to yesterday when today's card is not drawn yet). */
    private int streak(JSONObject me) {
        LocalDate day = drawOn(me, st.today()) != null ? st.today() : st.today().minusDays(1);
        int n = 0;
        while (drawOn(me, day.minusDays(n)) != null) n++;
        return n;
    }

    /** {"status": "1" when today's card is drawn, else "0"; "continuous_days"}. */
    private Object signStatus(Req r) throws Fail {
        JSONObject me = me(r);
        return obj("status", drawOn(me, st.today()) != null ? "1" : "0", "continuous_days", streak(me));
    }

    /** The cards of the current round of seven days, newest first. */
    private Object streakCards(Req r) throws Fail {
        JSONObject me = me(r);
        int n = streak(me), inRound = n == 0 ? 0 : (n - 1) % 7 + 1;
        LocalDate last = drawOn(me, st.today()) != null ? st.today() : st.today().minusDays(1);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < inRound; i++) items.add(card(drawOn(me, last.minusDays(i))));
        return items(items);
    }

    /** A divination: count different cards, each upright or reversed. */
    private Object divine(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> deck = new ArrayList<>(st.list("tarot"));
        Collections.shuffle(deck, st.random);
        int count = Math.max(1, Math.min(r.getInt("count", 1), deck.size()));
        JSONArray drawn = new JSONArray();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : deck.subList(0, count)) {
            JSONObject draw = obj("card", c.getInt("id"), "position", 1 + st.random.nextInt(2), "day", st.today().toString());
            drawn.put(draw);
            items.add(card(draw));
        }
        st.insert("tarot_divinations", obj("uid", uid(me), "cards", drawn));
        return items(items);
    }

    /** The picture to share: the first card of the last divination, or today's card. */
    private Object share(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> done = st.rows("tarot_divinations", d -> uid(me).equals(d.optString("uid")));
        JSONObject draw = !done.isEmpty() ? done.get(0).getJSONArray("cards").getJSONObject(0) : drawOn(me, st.today());
        if (draw == null) throw new Fail(400, "还没有抽牌");
        return obj("img", card(draw).getString("image"), "status", "0");
    }

    // ---------------------------------------------------------------- spreads and orders

    private Object spreads(Req r) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject sp : st.list("spreads")) {
            if (r.getInt("type", 0) == 0 || sp.getInt("category") == r.getInt("type", 0)) {
                items.add(out(obj("id", sp.getInt("id"), "title", sp.getString("title"), "method", sp.getString("method"),
                        "icon", sp.getString("icon"), "introduce", sp.getString("introduce"), "cover", sp.getString("cover"))));
            }
        }
        return items(items);
    }

    private Object spread(Req r) throws Fail {
        JSONObject sp = st.find("spreads", r.need("id"));
        if (sp == null) throw new Fail(404, "牌阵不存在");
        JSONArray masters = new JSONArray();
        for (JSONObject m : masters(0, null)) {
            if (!list(m.optJSONArray("spreads")).contains(sp.optString("id"))) continue;
            int orders = count("orders", o -> "divination".equals(o.optString("kind")) && uid(m).equals(o.optString("master")) && o.optInt("status") > 4);
            masters.put(obj("uid", Integer.parseInt(uid(m)), "avatar", url(m.optString("avatar")), "nickname", m.optString("nickname"),
                    "order_cnt", orders, "keywords", m.optJSONArray("tags")));
        }
        JSONObject d = out(sp);
        d.put("masters", masters).put("price", yuan(sp.getLong("price")));
        return obj("data", d);
    }

    /** A master's services that can be ordered (price in fen). */
    private Object services(Req r) throws Fail {
        JSONObject m = user(r.need("uid"));
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = m.optJSONArray("services");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject sv = all.getJSONObject(i);
            items.add(obj("id", sv.getInt("id"), "name", sv.getString("name"), "price", sv.getLong("price")));
        }
        return items(items);
    }

    /** An order for a master's service (type: the kind of order the screen names); a coupon lowers it. */
    private Object order(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject sv = PayRoutes.service(st, r.need("service_id"));
        if (sv == null) throw new Fail(404, "服务不存在");
        long price = sv.getLong("price");
        JSONObject coupon = PayRoutes.usableCoupon(st, me, "divination", price, r.get("coupon_id"));
        long due = Math.max(0, price - (coupon == null ? 0 : fen(coupon.optString("value"))));
        JSONObject o = st.newOrder(me, "divination", due, sv.getString("title")).put("service_id", r.get("service_id"))
                .put("master", sv.getString("master")).put("order_type", r.get("type", ""));
        if (coupon != null) o.put("coupon_id", coupon.getString("id"));
        if (due == 0) st.confirmPayment(o.getString("id"), "coupon");
        return obj("order_id", o.getString("id"), "price", yuan(due), "status", "0");
    }

    private JSONObject myDivination(Req r) throws Fail {
        JSONObject me = me(r), o = st.get("orders", r.need("order_id"));
        if (o == null || !"divination".equals(o.optString("kind")) || !uid(me).equals(o.optString("uid"))) throw new Fail(404, "订单不存在");
        return o;
    }

    /** Cancels an order that is not paid yet (status "0"); a paid one stays. */
    private Object cancelOrder(Req r) throws Fail {
        JSONObject o = myDivination(r);
        if (o.optInt("status") > 4) return obj("status", "1", "msg", "订单已支付，不能取消");
        o.put("status", 0);
        return obj("status", "0", "msg", "订单已取消");
    }

    /** The user ends the master's service of a paid order (then rates it). */
    private Object finishOrder(Req r) throws Fail {
        JSONObject o = myDivination(r);
        if (o.optInt("status") <= 4) return obj("status", "1", "msg", "订单还没有支付");
        o.put("step", "finished");
        if (!o.optString("master").isEmpty()) st.notify(o.getString("master"), "order", "订单已完成", o.optString("title") + " 已完成", "");
        return obj("status", "0", "msg", "服务已结束");
    }

    /**
     * The user's paid orders with a master, not deleted: "asking" those in service (status 2, the
     * ms left of the chat's day), "finish" the finished ones (3 to rate, 4 rated); url opens the
     * order's chat.
     */
    private Object consultOrders(Req r) throws Fail {
        JSONObject me = me(r);
        boolean finished = "finish".equals(r.get("status"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject o : st.rows("orders", o -> "divination".equals(o.optString("kind")) && uid(me).equals(o.optString("uid"))
                && !o.optString("master").isEmpty() && o.optInt("status") > 4 && !o.has("deleted")
                && finished == "finished".equals(o.optString("step")))) {
            JSONObject m = st.user(o.getString("master"));
            String chat = obj("contactId", uid(m), "orderId", o.getString("id")).toString();
            items.add(obj("order_id", Integer.parseInt(o.getString("id")), "accid", uid(m), "title", o.optString("title"),
                    "url", "interlocution://imchat?intent=" + java.net.URLEncoder.encode(chat, java.nio.charset.StandardCharsets.UTF_8),
                    "date", time(o.getLong("created_at"), "yyyy-MM-dd HH:mm"), "price", o.getLong("price"),
                    "status", !finished ? 2 : o.has("mark") ? 4 : 3,
                    "left_time", finished ? 0 : Math.max(0, o.getLong("created_at") + 86400 - st.now()) * 1000,
                    "master", obj("uid", Integer.parseInt(uid(m)), "nickname", m.optString("nickname"), "avatar", url(m.optString("avatar")))));
        }
        return items(items);
    }

    /** Takes an order off the user's consultations (the master's records keep it). */
    private Object deleteOrder(Req r) throws Fail {
        myDivination(r).put("deleted", 1);
        return ok("已删除");
    }

    /** The user rates the master's finished service once (1 to 5 stars, a comment). */
    private Object evaluateOrder(Req r) throws Fail {
        JSONObject o = myDivination(r);
        if (!"finished".equals(o.optString("step"))) throw new Fail(400, "服务结束后才能评价");
        if (o.has("mark")) throw new Fail(409, "已经评价过了");
        int star = r.getInt("star", 0);
        if (star < 1 || star > 5) throw new Fail(400, "请选择评分");
        o.put("mark", obj("star", star, "content", r.get("content", ""), "created_at", st.now()));
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- horoscope

    /** A number from 0 to n-1 that is fixed for one day and key. */
    private int pick(String key, int n) {
        return Math.floorMod((st.today() + key).hashCode() * 31 + 7, n);
    }

    private String[] texts(String key) {
        return list(st.data.getJSONObject("fortune_texts").getJSONArray(key)).toArray(new String[0]);
    }

    /** Today's fortune of a user's sign: scores fixed per day and sign, texts by score. */
    private Object fortune(Req r) throws Fail {
        JSONObject u = userOf(r, "uid");
        if (u.optInt("birth_m") == 0) throw new Fail(400, "请先填写生日");
        int[] b = solarBirthday(u);
        JSONObject a = astro(b[1], b[2]);
        String sign = a.getString("name") + r.get("type", "0");
        int love = 60 + pick(sign + "love", 40), career = 60 + pick(sign + "career", 40), wealth = 60 + pick(sign + "wealth", 40);
        int all = (love + career + wealth) / 3;
        JSONObject f = obj("date", st.today().toString(), "astro", a.getString("name"), "score", all, "max_score", 100,
                "love_score", love, "career_score", career, "wealth_score", wealth,
                "all_stars", stars(all), "love_stars", stars(love), "career_stars", stars(career), "wealth_stars", stars(wealth),
                "brief", texts("all")[stars(all) - 1], "all_detail", texts("all")[stars(all) - 1],
                "love_detail", texts("love")[stars(love) - 1], "career_detail", texts("career")[stars(career) - 1],
                "wealth_detail", texts("wealth")[stars(wealth) - 1],
                "lucky_num", 1 + pick(sign + "num", 9), "lucky_color", a.getString("lucky_color"), "lucky_direction", a.getString("lucky_direction"),
                "compatibility", a.getString("compatibility"), "incompatibility", a.getString("incompatibility"),
                "rank_astro", a.getString("name"), "huangli_y", huangli("yi", sign), "huangli_j", huangli("ji", sign),
                "todayLuckUri", "interlocution://calendar/fortune", "lunar_data_without_year", Lunar.name(st.today()),
                "solar_data_without_year", st.today().getMonthValue() + "月" + st.today().getDayOfMonth() + "日",
                "bg_img", url(a.optString("image")));
        return f;
    }

    private static int stars(int score) {
        return Math.max(1, Math.min(5, (score - 50) / 10 + 1));
    }

    private String huangli(String kind, String sign) {
        List<String> all = list(st.data.getJSONObject("huangli").getJSONArray(kind));
        List<String> out = new ArrayList<>();
        for (int i = 0; out.size() < 3 && i < all.size() * 2; i++) {
            String w = all.get(pick(sign + kind + i, all.size()));
            if (!out.contains(w)) out.add(w);
        }
        return String.join(" ", out);
    }

    private Object personality(Req r) throws Fail {
        int y = r.getInt("y", 0), m = r.getInt("m", 0), d = r.getInt("d", 0);
        if (!UserRoutes.validDate(y, m, d, r.getInt("lunar", 0) == 1)) throw new Fail(400, "生日不正确");
        LocalDate solar = r.getInt("lunar", 0) == 1 ? Lunar.toSolar(y, m, d) : LocalDate.of(y, m, d);
        JSONObject a = astro(solar.getMonthValue(), solar.getDayOfMonth());
        JSONObject detail = obj("id", a.getInt("id"), "personality", a.getString("name"), "describe", a.getString("character"),
                "personality_image", url(a.optString("image")), "color", a.getString("lucky_color"),
                "personality_desc", new JSONArray().put(a.getString("character")));
        return obj("data", obj("record", "", "astro_name", a.getString("name"), "character", a.getString("character"),
                "birthday", solar.getYear() + "年" + solar.getMonthValue() + "月" + solar.getDayOfMonth() + "日",
                "detail", new JSONArray().put(detail)));
    }

    /** Life path number: the digits of the (solar) birthday summed down to one digit. */
    private static int lifeNumber(LocalDate d) {
        int n = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
        while (n > 9) {
            int sum = 0;
            for (char c : String.valueOf(n).toCharArray()) sum += c - '0';
            n = sum;
        }
        return n;
    }

    private LocalDate birthday(Req r, String n) throws Fail {
        int y = r.getInt("y" + n, 0), m = r.getInt("m" + n, 0), d = r.getInt("d" + n, 0);
        boolean lunar = r.getInt("lunar" + n, 0) == 1;
        if (y < 1901 || !UserRoutes.validDate(y, m, d, lunar)) throw new Fail(400, "请填写完整的生日");
        return lunar ? Lunar.toSolar(y, m, d) : LocalDate.of(y, m, d);
    }

    /** How two birthdays match: their life path numbers and a level from 1 to 5. */
    private Object relation(Req r) throws Fail {
        int a = lifeNumber(birthday(r, "1")), b = lifeNumber(birthday(r, "2"));
        int level = 5 - Math.min(4, Math.abs(a - b) % 5);
        JSONObject rel = st.list("relations").get(level - 1);
        JSONObject na = st.list("numbers").get(a - 1), nb = st.list("numbers").get(b - 1);
        return obj("user", obj("fate", na.getString("fate"), "fateDesc", na.getString("fateDesc")),
                "partner", obj("fate", nb.getString("fate"), "fateDesc", nb.getString("fateDesc")),
                "key", Math.min(a, b) + "-" + Math.max(a, b), "keyDescn", na.getString("fate") + "与" + nb.getString("fate"),
                "relationshipInt", level, "relationshipDescn", rel.getString("descn"), "relationshipSlogan", rel.getString("slogan"),
                "jiXing", rel.getString("jiXing"), "jiXingDescn", rel.getString("jiXingDescn"));
    }
}
