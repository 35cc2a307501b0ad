package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Coupons, the wallet, orders and their payment. Paying through a channel (WeChat, Alipay, a pay
 * page, OPPO, Google) only starts a payment: the order turns paid when the provider confirms it
 * ({@link StubServer#confirmPayment}); paying from the wallet balance confirms at once. Pay types
 * as the app knows them: 36 WeChat, 12 Alipay, 39 pay page, 38 OPPO, 40 Google, 28 balance, 5 UnionPay,
 * 15 a friend pays (the order's pay link).
 */
final class PayRoutes extends Area {
    static final int PAY_WALLET = 28;

    PayRoutes(StubServer s) {
        super(s);
        st.onPaid("recharge", o -> st.wallet(st.user(o.getString("uid")), o.getLong("price"), "充值", "充值" + yuan(o.getLong("price")) + "元"));
        st.onPaid("redpacket", this::redPacketPaid);
    }

    @Override
    void register() {
        s.route("GET /coupons", this::coupons);
        s.route("GET /coupons/today", this::couponsToday);
        s.route("POST /coupons/rush", r -> grant(me(r), "rush", true));
        s.route("POST /coupons/free", r -> grant(me(r), "free", false));
        s.route("GET /wallet", this::wallet);
        s.route("GET /wallet/records", this::records);
        s.route("GET /wallet/codes", this::codes);
        s.route("GET /wallet/passwordless", this::passwordless);
        s.route("POST /wallet/passwordless", r -> {
            me(r).put("passwordless", 1);
            return ok("已开通免密支付");
        });
        s.route("POST /wallet/pay", this::payWithWallet);
        s.route("POST /wallet/redpacket", this::redPacket);
        s.route("POST /wallet/recharge", this::recharge);
        s.route("GET /pay/config", r -> channels(r, r.get("type", "wallet")));
        s.route("GET /pay/channels", this::payChannels);
        s.route("GET /pay/prices", this::prices);
        s.route("POST /pay/order", this::payOrder);
        s.route("GET /pay/order", this::orderInfo);
        s.route("GET /pay/page", this::payPage);
        s.route("GET /pay/friend", this::payForMe);
        s.route("POST /pay/vas", this::vas);
        s.route("POST /pay/alipay", r -> obj("param", providerParam(myOrder(r, r.need("order_id")), "alipay")));
        s.route("POST /pay/unionpay", r -> obj("param", providerParam(myOrder(r, r.need("order_id")), "unionpay")));
        s.route("POST /pay/weixin", r -> obj("url", payUrl(myOrder(r, r.need("order_id")), 36)));
        s.route("POST /pay/google", this::google);
        s.route("POST /store/order/cancel", r -> storeStep(r, "cancel"));
        s.route("POST /store/order/receipt", r -> storeStep(r, "receipt"));
        s.route("POST /store/order/message", r -> storeStep(r, "message"));
        s.route("POST /store/order/share", r -> storeStep(r, "share"));
    }

    // ---------------------------------------------------------------- coupons

    /** A master's service (data.json masters[].services) or a spread, by id: {title, price, master}. */
    static JSONObject service(Store st, String id) {
        for (JSONObject m : st.list("masters")) {
            for (int i = 0; i < m.getJSONArray("services").length(); i++) {
                JSONObject sv = m.getJSONArray("services").getJSONObject(i);
                if (sv.optString("id").equals(id)) return obj("title", sv.getString("name"), "price", sv.getLong("price"), "master", m.getString("uid"));
            }
        }
        JSONObject sp = st.find("spreads", id);
        return sp == null ? null : obj("title", sp.getString("title"), "price", sp.getLong("price"), "master", "");
    }

    /** The status a coupon shows: 0 usable, 1 used, 2 expired. */
    private int status(JSONObject c) {
        return c.optInt("status") == 0 && st.now() > c.getLong("expires") ? 2 : c.optInt("status");
    }

    /** The given coupon of the user, if it can pay for a price of a kind (a 400 when it cannot). */
    static JSONObject usableCoupon(Store st, JSONObject me, String type, long priceFen, String couponId) throws Fail {
        if (couponId == null || couponId.isEmpty() || couponId.equals("0")) return null;
        JSONObject c = st.get("coupons", couponId);
        boolean ok = c != null && uid(me).equals(c.optString("uid")) && c.optInt("status") == 0 && st.now() <= c.getLong("expires")
                && type.equals(c.optString("type")) && Math.round(c.optDouble("minCharge") * 100) <= priceFen;
        if (!ok) throw new Fail(400, "这张优惠券不能使用");
        return c;
    }

    private JSONObject couponItem(JSONObject c) {
        return obj("couponId", Integer.parseInt(c.getString("id")), "value", c.optDouble("value"), "minCharge", c.optDouble("minCharge"),
                "exclusive", 0, "name", c.optString("name"), "type", c.optString("type"), "status", status(c),
                "info", c.optDouble("minCharge") > 0 ? "满" + c.optDouble("minCharge") + "元可用" : "无门槛",
                "expiredAt", time(c.getLong("expires"), "yyyy-MM-dd"));
    }

    /** The user's coupons of a status (and type, when given); for a service only those that can pay for it. */
    private Object coupons(Req r) throws Fail {
        JSONObject me = me(r);
        String type = r.get("type", "").equals("coupons") ? "" : r.get("type", "");
        JSONObject service = service(st, r.get("service_id", ""));
        int status = r.getInt("status", 0);
        List<JSONObject> mine = st.rows("coupons", c -> uid(me).equals(c.optString("uid")) && status(c) == status
                && (type.isEmpty() || type.equals(c.optString("type")))
                && (service == null || Math.round(c.optDouble("minCharge") * 100) <= service.getLong("price")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : r.params.containsKey("page") ? page(mine, r) : mine) items.add(couponItem(c));
        return items(items);
    }

    private Object couponsToday(Req r) throws Fail {
        JSONObject me = me(r);
        long dayStart = st.today().atStartOfDay(st.clock.getZone()).toEpochSecond();
        return obj("count", count("coupons", c -> uid(me).equals(c.optString("uid")) && c.getLong("created_at") >= dayStart));
    }

    /** Grants a coupon of a kind from data.json: once a day (rush) or once ever (free). */
    private Object grant(JSONObject me, String kind, boolean daily) {
        long dayStart = st.today().atStartOfDay(st.clock.getZone()).toEpochSecond();
        boolean had = count("coupons", c -> uid(me).equals(c.optString("uid")) && kind.equals(c.optString("kind"))
                && (!daily || c.getLong("created_at") >= dayStart)) > 0;
        if (had) return obj("status", "1", "msg", daily ? "今天已经抢过了，明天再来吧" : "你已经领过了");
        JSONObject k = st.data.getJSONObject("coupon_kinds").getJSONObject(kind);
        JSONObject c = st.insert("coupons", obj("uid", uid(me), "kind", kind, "name", k.getString("name"), "value", k.getDouble("value"),
                "minCharge", k.getDouble("minCharge"), "type", k.getString("type"), "status", 0,
                "expires", st.now() + k.getInt("days") * 86400L));
        return obj("status", "0", "msg", "领到一张" + k.getString("name"), "coupon_id", c.getString("id"));
    }

    // ---------------------------------------------------------------- wallet

    private Object wallet(Req r) throws Fail {
        JSONObject me = me(r);
        return obj("balance", yuan(me.optLong("balance")), "isOpen", me.optInt("passwordless"), "isSupport", 1,
                "hasPayPassword", me.has("pay_password") ? 1 : 0, "tips", obj("uri", "interlocution://messagecenter", "title", "钱包说明"),
                "uri", "interlocution://messagecenter", "title", "钱包说明");
    }

    private Object records(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray out = new JSONArray();
        for (JSONObject w : page(st.rows("wallet_records", w -> uid(me).equals(w.optString("uid"))), r)) {
            long a = w.getLong("amount");
            out.put(obj("subject", w.getString("subject"), "desc", w.getString("desc"), "amount", (a > 0 ? "+" : "-") + yuan(Math.abs(a)),
                    "createdAt", time(w.getLong("created_at"), "yyyy-MM-dd HH:mm")));
        }
        return obj("records", out);
    }

    /** Red packet codes sent to the user's phone. */
    private Object codes(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : page(st.rows("wallet_codes", c -> me.optString("phone").equals(c.optString("phone"))), r)) {
            items.add(obj("code", c.getString("code"), "amount", c.getLong("amount") / 100.0, "enable", st.now() < c.getLong("expires") ? 1 : 0,
                    "expiredAt", time(c.getLong("expires"), "yyyy-MM-dd"), "label", c.optString("label")));
        }
        return items(items);
    }

    /** Whether the order can be paid without password; /wallet/pay takes md5(ticket|order id) as its sign, once. */
    private Object passwordless(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject o = myOrder(r, r.need("order_id"));
        if (me.optInt("passwordless") == 1) o.put("sign", st.token(16));
        return obj("isOpen", me.optInt("passwordless"), "isSupport", me.optInt("passwordless"), "hasPayPassword", me.has("pay_password") ? 1 : 0,
                "ticket", o.optString("sign"));
    }

    private JSONObject myOrder(Req r, String id) throws Fail {
        JSONObject me = me(r), o = st.get("orders", id);
        if (o == null || !uid(me).equals(o.optString("uid"))) throw new Fail(404, "订单不存在");
        return o;
    }

    /** Pays an order from the balance (with the pay password, or the passwordless sign). */
    private Object payWithWallet(Req r) throws Fail {
        JSONObject me = me(r), o = myOrder(r, r.need("order_id"));
        if (r.get("sign") != null) {
            if (me.optInt("passwordless") != 1 || o.optString("sign").isEmpty()
                    || !r.get("sign").equals(WalletExtraRoutes.md5(o.optString("sign") + "|" + o.getString("id")))) throw new Fail(403, "免密支付验证失败");
            o.remove("sign");
        } else {
            WalletExtraRoutes.checkPayPassword(me, r.get("password", ""));
        }
        return payFromBalance(me, o);
    }

    private JSONObject payFromBalance(JSONObject me, JSONObject o) throws Fail {
        if (o.optInt("status") > 4) return ok("订单已支付");
        if (o.optInt("status") == 0) throw new Fail(409, "订单已取消");
        if (me.optLong("balance") < o.getLong("price")) throw new Fail(402, "余额不足，请先充值");
        st.wallet(me, -o.getLong("price"), "余额支付", o.optString("title"));
        st.confirmPayment(o.getString("id"), "wallet");
        return ok("支付成功").put("order_id", o.getString("id"));
    }

    private Object redPacket(Req r) throws Fail {
        JSONObject me = me(r);
        long amount = fen(r.need("amount"));
        int n = r.getInt("count", 1);
        if (amount <= 0 || n < 1 || amount < n) throw new Fail(400, "红包金额不对");
        int payType = r.getInt("pay_type", PAY_WALLET);
        if (payType == PAY_WALLET) WalletExtraRoutes.checkPayPassword(me, r.get("password", ""));
        JSONObject o = st.newOrder(me, "redpacket", amount, "红包").put("phone", AccountRoutes.phone(r.need("phone")))
                .put("count", n).put("label", r.get("name", "红包"));
        if (payType == PAY_WALLET) return payFromBalance(me, o).put("result", "success");
        return obj("result", "0", "order_id", o.getString("id"), "param", providerParam(o, payType == 12 ? "alipay" : "weixin"),
                "appid", "wx-stub", "partnerid", "stub", "prepayid", o.getString("id"), "noncestr", st.token(16),
                "timestamp", String.valueOf(st.now()), "package", "Sign=WXPay", "sign", WalletExtraRoutes.md5(o.getString("id")));
    }

    /** A paid red packet becomes codes of equal parts for the phone. */
    private void redPacketPaid(JSONObject o) {
        int n = o.getInt("count");
        long part = o.getLong("price") / n;
        for (int i = 0; i < n; i++) {
            st.insert("wallet_codes", obj("phone", o.getString("phone"), "code", st.token(10).toUpperCase(), "from", o.getString("uid"),
                    "amount", i == 0 ? o.getLong("price") - part * (n - 1) : part, "label", o.optString("label"),
                    "expires", st.now() + 7 * 86400L));
        }
        JSONObject to = st.userByPhone(o.getString("phone"));
        if (to != null) st.notify(uid(to), "sys", "收到红包", "你收到了" + n + "个红包", "");
    }

    private Object recharge(Req r) throws Fail {
        JSONObject me = me(r);
        JSONObject o = r.get("order_id", "").isEmpty() ? st.newOrder(me, "recharge", positive(fen(r.need("amount"))), "充值")
                : myOrder(r, r.get("order_id"));
        int payType = r.getInt("pay_type", 39);
        if (payType == 38) return vasAnswer(o);
        JSONObject out = obj("url", payUrl(o, payType), "order_id", o.getString("id"));
        if (payType == 12 || payType == 5 || payType == 6) out.put("param", providerParam(o, payType == 12 ? "alipay" : "unionpay"));
        return out;
    }

    private static long positive(long fen) throws Fail {
        if (fen <= 0) throw new Fail(400, "金额不对");
        return fen;
    }

    // ---------------------------------------------------------------- channels, prices, orders

    /** The pay channels of a product kind (KV "items"; the balance channel shows the balance in fen). */
    private JSONObject channels(Req r, String kind) {
        JSONObject me = meOrNull(r);
        JSONArray items = new JSONArray();
        for (JSONObject c : st.list("pay_channels")) {
            if (!list(c.getJSONArray("kinds")).contains(kind)) continue;
            JSONObject item = obj("payType", c.getInt("payType"), "name", c.getString("name"), "icon", url(c.getString("icon")));
            if (c.getInt("payType") == PAY_WALLET) item.put("amount", me == null ? 0 : me.optLong("balance"));
            items.put(item);
        }
        return obj("items", items, "payType", items.length() > 0 ? items.getJSONObject(0).getInt("payType") : 0);
    }

    /** The channels for a kind or an order, in both forms the app reads ("items" and "pays"). */
    private Object payChannels(Req r) throws Fail {
        String kind = r.get("type", "ask");
        JSONObject o = st.get("orders", r.get("order_id", ""));
        if (o != null) kind = o.optString("kind").equals("question") ? "ask" : o.optString("kind");
        JSONObject c = channels(r, kind);
        JSONArray pays = new JSONArray(), items = c.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject x = items.getJSONObject(i);
            pays.put(obj("channel", x.getInt("payType"), "label", x.getString("name"), "icon", x.getString("icon"), "desc", "",
                    "balance", x.optLong("amount") / 100.0));
        }
        return c.put("pays", pays);
    }

    /** The question prices; each names the user's best coupon that can pay for it. */
    private Object prices(Req r) {
        JSONObject me = meOrNull(r);
        JSONObject out = obj("uri", "interlocution://search?intent=ask");
        for (String key : new String[]{"prices", "senior"}) {
            JSONArray a = new JSONArray();
            for (JSONObject p : st.list(key.equals("prices") ? "ask_prices" : "ask_senior_prices")) {
                JSONObject best = null;
                long fen = Math.round(p.getDouble("price") * 100);
                for (JSONObject c : me == null ? List.<JSONObject>of() : st.rows("coupons", c -> uid(me).equals(c.optString("uid")) && status(c) == 0
                        && "ask".equals(c.optString("type")) && Math.round(c.optDouble("minCharge") * 100) <= fen)) {
                    if (best == null || c.optDouble("value") > best.optDouble("value")) best = c;
                }
                a.put(new JSONObject(p, Store.names(p)).put("coupon_id", best == null ? "" : best.getString("id")));
            }
            out.put(key, a);
        }
        return out;
    }

    /** Starts paying an order (by id, by question, or a new recharge of sku yuan) through a channel. */
    private Object payOrder(Req r) throws Fail {
        JSONObject me = me(r), o;
        if (!r.get("order_id", "").isEmpty()) {
            o = myOrder(r, r.get("order_id"));
        } else if (!r.get("post_id", "").isEmpty()) {
            JSONObject post = st.get("posts", r.get("post_id"));
            if (post == null || !post.has("order_id")) throw new Fail(404, "订单不存在");
            o = myOrder(r, post.getString("order_id"));
        } else {
            o = st.newOrder(me, "recharge", positive(fen(r.need("sku"))), "充值");
        }
        int payType = r.getInt("pay_type", 39);
        if (payType == PAY_WALLET) return payFromBalance(me, o);
        if (payType == 38) return vasAnswer(o);
        return obj("order_id", o.getString("id"), "url", payUrl(o, payType), "html", payUrl(o, 39));
    }

    private Object orderInfo(Req r) throws Fail {
        JSONObject o = myOrder(r, r.need("order_id"));
        return obj("status", o.optInt("status"), "price", o.getLong("price"), "price_text", "￥" + yuan(o.getLong("price")));
    }

    /** The pay page of an order (what the pay links open). */
    private Object payPage(Req r) throws Fail {
        JSONObject o = st.get("orders", r.need("order_id"));
        if (o == null) throw new Fail(404, "订单不存在");
        JSONObject page = obj("order_id", o.getString("id"), "status", o.optInt("status"), "price", yuan(o.getLong("price")),
                "title", o.optString("title"), "url", payUrl(o, 39));
        if (!"weixin".equals(r.get("channel"))) return page;
        // the WeChat page names its weixin:// link as is (the app cuts it out of the text)
        String text = page.put("url", "").toString();
        return text.substring(0, text.length() - 1) + ",\"weixin\":\"weixin://wxpay/bizpayurl?pr=" + o.getString("id") + "\"}";
    }

    private String payUrl(JSONObject o, int payType) {
        if (payType == 36 || payType == 100) return s.url() + "/pay/page?order_id=" + o.getString("id") + "&channel=weixin";
        return s.url() + "/pay/page?order_id=" + o.getString("id") + (payType == 12 ? "&channel=alipay" : "");
    }

    /** The link that asks a friend to pay the user's unpaid order: the order's pay page. */
    private Object payForMe(Req r) throws Fail {
        JSONObject me = me(r), o = myOrder(r, r.need("order_id"));
        if (o.optInt("status") > 4) throw new Fail(409, "订单已支付");
        if (o.optInt("status") == 0) throw new Fail(409, "订单已取消");
        return obj("url", payUrl(o, 39), "title", me.optString("nickname") + "请你帮忙付款",
                "description", o.optString("title") + " ¥" + yuan(o.getLong("price")));
    }

    /** The order text a provider's SDK takes. */
    private String providerParam(JSONObject o, String provider) {
        return "provider=" + provider + "&out_trade_no=" + o.getString("id") + "&total_fee=" + yuan(o.getLong("price"))
                + "&subject=" + o.optString("title") + "&notify_url=" + s.url() + "/pay/page";
    }

    private Object vas(Req r) throws Fail {
        String amount = r.get("amount", "");
        return vasAnswer(st.newOrder(me(r), "recharge", amount.isEmpty() ? 0 : positive(fen(amount)), "充值"));
    }

    private JSONObject vasAnswer(JSONObject o) {
        return obj("order_id", o.getString("id"), "data", obj("trade", o.getString("id"), "cb", s.url() + "/pay/page?order_id=" + o.getString("id")));
    }

    /** A Google Play purchase of an order (its id in obfuscatedAccountId or developerPayload) confirms it once. */
    private Object google(Req r) throws Fail {
        me(r);
        JSONObject p = new JSONObject(r.text());
        String orderId = p.optString("obfuscatedAccountId", p.optString("developerPayload"));
        JSONObject o = myOrder(r, orderId);
        if (p.optInt("purchaseState", 0) != 0) throw new Fail(400, "购买没有完成");
        if (st.get("google_tokens", p.optString("purchaseToken")) != null) return obj("result", "recharged", "msg", "这笔购买已处理过了");
        st.table("google_tokens").put(p.optString("purchaseToken"), obj("id", p.optString("purchaseToken"), "order_id", orderId));
        st.confirmPayment(o.getString("id"), "google");
        return obj("result", "success", "msg", "支付成功");
    }

    // ---------------------------------------------------------------- shop orders

    private JSONObject myStoreOrder(Req r) throws Fail {
        JSONObject o = myOrder(r, r.need("order_id"));
        if (!"store".equals(o.optString("kind"))) throw new Fail(404, "订单不存在");
        return o;
    }

    private Object storeStep(Req r, String step) throws Fail {
        JSONObject o = myStoreOrder(r);
        switch (step) {
            case "cancel":
                if (o.optInt("status") > 4) throw new Fail(409, "已支付的订单不能取消");
                o.put("status", 0);
                return ok("订单已取消");
            case "receipt":
                if (o.optInt("status") <= 4) throw new Fail(409, "订单还没有支付");
                o.put("step", "received");
                return ok("已确认收货");
            case "message":
                o.put("message", r.need("message"));
                return ok("留言已保存");
            default:
                o.put("shared", 1);
                return ok("已分享");
        }
    }
}
