package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Wallet extras: the pay password rules of /wallet/pay, payment providers' notifications of paid
 * orders (Alipay, OPPO game center), the user's home modules (data.json "modules") and the diamond
 * products of the review build (data.json "diamonds").
 */
final class WalletExtraRoutes extends Area {
    /** Wrong pay passwords in a row after which paying from the balance is locked. */
    static final int MAX_PASSWORD_FAILS = 5;

    WalletExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("POST /pay/page", this::providerNotify);
        s.route("GET /user/modules", this::modules);
        s.route("PUT /user/modules", this::saveModules);
        s.route("GET /payment/diamonds", r -> {
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject d : st.list("diamonds")) products.add(out(d));
            return items(products);
        });
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 431 no pay password set, 432 a wrong one, 433 locked after too many wrong ones in a row. */
    static void checkPayPassword(JSONObject me, String password) throws Fail {
        if (!me.has("pay_password")) throw new Fail(431, "请先设置支付密码");
        if (me.optInt("pay_fails") >= MAX_PASSWORD_FAILS) throw new Fail(433, "支付密码错误次数过多，已锁定");
        if (!AccountRoutes.sha1(password).equals(me.getString("pay_password"))) {
            me.put("pay_fails", me.optInt("pay_fails") + 1);
            if (me.optInt("pay_fails") >= MAX_PASSWORD_FAILS) throw new Fail(433, "支付密码错误次数过多，已锁定");
            throw new Fail(432, "支付密码不正确，还可以试" + (MAX_PASSWORD_FAILS - me.optInt("pay_fails")) + "次");
        }
        me.put("pay_fails", 0);
    }

    /**
     * A provider reports a paid order to its notify url: Alipay (out_trade_no, total_amount,
     * trade_status) or the OPPO game center (partnerOrder, price in fen; an order made without an
     * amount takes that price). The amount must match the order's.
     */
    private Object providerNotify(Req r) throws Fail {
        String id = r.get("out_trade_no", r.get("partnerOrder", r.get("order_id", "")));
        JSONObject o = st.get("orders", id);
        if (o == null) throw new Fail(404, "订单不存在");
        long paid;
        if (r.get("out_trade_no") != null) {
            if (!"TRADE_SUCCESS".equals(r.get("trade_status"))) throw new Fail(400, "没有支付成功");
            paid = fen(r.need("total_amount"));
        } else {
            paid = r.getLong("price", -1);
            if (o.getLong("price") == 0 && paid > 0) o.put("price", paid);
        }
        if (paid != o.getLong("price")) throw new Fail(400, "金额不符");
        st.confirmPayment(id, "external");
        return ok("success");
    }

    // ---------------------------------------------------------------- home modules

    /** The user's modules in their order (saved ones first, marked isOrder), then the others. */
    private List<JSONObject> myModules(JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray saved = me.optJSONArray("modules");
        for (int i = 0; saved != null && i < saved.length(); i++) {
            JSONObject m = st.find("modules", saved.getJSONObject(i).getString("key"));
            if (m != null) out.add(module(m, saved.getJSONObject(i).getInt("isSubscribe"), 1));
        }
        for (JSONObject m : st.list("modules")) {
            boolean listed = false;
            for (JSONObject o : out) listed |= o.getString("key").equals(m.getString("id"));
            if (!listed) out.add(module(m, m.getInt("isSubscribe"), 0));
        }
        return out;
    }

    private JSONObject module(JSONObject m, int isSubscribe, int isOrder) {
        return obj("key", m.getString("id"), "isSubscribe", m.getInt("isSubscribe") == -1 ? -1 : isSubscribe, "isOrder", isOrder,
                "title", m.getString("title"), "subtitle", m.getString("subtitle"), "icon", url(m.getString("icon")),
                "image", url(m.getString("icon")), "weight", m.getInt("weight"));
    }

    /** {key: {...}} written in order: the app reads the keys' order as the modules' order. */
    private Object modules(Req r) throws Fail {
        StringBuilder sb = new StringBuilder("{");
        for (JSONObject m : myModules(me(r))) {
            if (sb.length() > 1) sb.append(',');
            sb.append(JSONObject.quote(m.getString("key"))).append(':').append(m);
        }
        return sb.append('}').toString();
    }

    /** Saves the order and switches ({"key", "isSubscribe"} in order); fixed modules stay on. */
    private Object saveModules(Req r) throws Fail {
        JSONObject me = me(r);
        JSONArray in = new JSONArray(r.need("modules")), out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject m = st.find("modules", in.getJSONObject(i).optString("key"));
            if (m == null) throw new Fail(400, "没有这个模块");
            int on = in.getJSONObject(i).optInt("isSubscribe");
            if (m.getInt("isSubscribe") == -1 && on != -1) throw new Fail(400, m.getString("title") + "不能关闭");
            out.put(obj("key", m.getString("id"), "isSubscribe", on == 0 ? 0 : 1));
        }
        me.put("modules", out);
        return ok("已保存");
    }
}
