package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * The shop beyond payment: a gift order as its sender sees it (state, actions, recipients who
 * claimed it, share), its delivery steps, the invoice kinds of a product, the user's addresses,
 * ratings and questions to the shop. Gift orders are "store" orders (kind) made by the shop's web
 * pages, with goods_id, count and the recipients ("friends") who claimed them.
 */
final class ShopExtraRoutes extends Area {
    ShopExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /store/order", this::giftOrder);
        s.route("GET /store/order/logistic", this::logistic);
        s.route("GET /store/invoice", this::invoiceKinds);
        s.route("GET /store/consignees", r -> {
            String me = uid(me(r));
            return items(st.rows("consignees", c -> c.optString("uid").equals(me)));
        });
        s.route("POST /store/order/evaluate", this::evaluate);
        s.route("POST /store/consult", this::consult);
        s.route("GET /store/recommend", this::recommend);
        s.route("GET /store/search/sorts", r -> obj("items", new JSONArray()
                .put(obj("name", "综合", "sort", 0, "order", -1))
                .put(obj("name", "销量", "sort", 1, "order", -1))
                .put(obj("name", "价格", "sort", 2, "order", 1))));
        s.route("GET /store/search/filters", this::specFilters);
        s.route("GET /store/search", this::search);
        s.route("GET /store/goods", this::goodsPage);
    }

    private JSONObject storeOrder(Req r) throws Fail {
        JSONObject me = me(r), o = st.get("orders", r.need("order_id"));
        if (o == null || !uid(me).equals(o.optString("uid")) || !"store".equals(o.optString("kind"))) {
            throw new Fail(404, "订单不存在");
        }
        return o;
    }

    private static boolean paid(JSONObject o) {
        return o.optInt("status") > 4;
    }

    private static int claimed(JSONObject o) {
        int n = 0;
        JSONArray f = o.optJSONArray("friends");
        for (int i = 0; f != null && i < f.length(); i++) if (f.getJSONObject(i).optInt("status") == 2) n++;
        return n;
    }

    /**
     * A gift order (OrderDetailParser): status 3 unpaid, 0 being claimed, 1 all claimed, 2 closed
     * (cancelled or expired); the actions the sender can take now (1 cancel, 2 pay, 3 confirm
     * receipt, 6 rate, 8 share to WeChat friends) and the service menu (1 message, 2 ask the
     * shop's service, 3 call).
     */
    private Object giftOrder(Req r) throws Fail {
        JSONObject o = storeOrder(r);
        JSONObject g = st.find("goods", o.optString("goods_id"));
        int count = o.optInt("count", 1), got = claimed(o);
        long expires = o.getLong("created_at") + 3 * 86400;
        boolean expired = st.now() > expires && got < count;
        int level;
        String tips;
        JSONArray actions = new JSONArray();
        if (o.optInt("status") == 0 || (paid(o) && expired)) {
            level = 2;
            tips = o.optInt("status") == 0 ? "订单已取消" : "礼物已过期，未领取的部分将退款";
        } else if (!paid(o)) {
            level = 3;
            tips = "请在24小时内完成付款";
            actions.put(obj("id", 1, "label", "取消订单")).put(obj("id", 2, "label", "去支付"));
        } else {
            level = got >= count ? 1 : 0;
            tips = "好友领取后会收到通知";
            if ("received".equals(o.optString("step"))) {
                actions.put(obj("id", o.has("evaluation") ? 8 : 6, "label", o.has("evaluation") ? "再次分享" : "评价"));
            } else {
                actions.put(obj("id", 8, "label", "分享给好友")).put(obj("id", 3, "label", "确认收货"));
            }
        }
        JSONArray goods = new JSONArray();
        if (g != null) {
            goods.put(out(obj("id", g.getInt("id"), "title", g.getString("title"), "img", g.getString("img"),
                    "price", g.getDouble("price"), "cnt", count, "desc", o.optString("unit", ""))));
        }
        String shareUrl = s.url() + "/store/gift?order_id=" + o.getString("id");
        return obj("id", o.getString("id"), "number", String.format("400%07d", o.getLong("id")), "time", time(o.getLong("created_at"), "yyyy-MM-dd HH:mm"),
                "status", level, "expireTips", tips, "orderStatus", o.optInt("status") == 0 ? "STATUS_CLOSE" : paid(o) ? "STATUS_PAID" : "STATUS_UNPAID",
                "descUrl", s.url() + "/store/service", "totalFee", yuan(o.getLong("price")), "goods", goods,
                "clientDesc", "好友领取并填写地址后发货", "clientAction", actions, "message", o.optString("message"),
                "showPrice", 1, "totalCnt", count, "receivedCnt", got, "expired", expires,
                "friends", o.optJSONArray("friends") == null ? new JSONArray() : out(o.getJSONArray("friends")),
                "topMenu", obj("title", "服务", "items", new JSONArray()
                        .put(obj("label", "给商家留言", "action", 1, "extra", ""))
                        .put(obj("label", "咨询客服", "action", 2, "extra", ""))
                        .put(obj("label", "电话客服", "action", 3, "extra", ""))),
                "share", obj("title", "送你一份礼物", "text", g == null ? "" : g.getString("title"), "url", shareUrl,
                        "thumb_url", g == null ? "" : url(g.getString("img")), "pic_url", ""));
    }

    /** The delivery steps: 1 done, 0 the current one, -1 not reached. */
    private Object logistic(Req r) throws Fail {
        JSONObject o = storeOrder(r);
        String made = time(o.getLong("created_at"), "MM-dd HH:mm");
        JSONArray steps = new JSONArray().put(step("订单已提交", made, 1));
        if (o.optInt("status") == 0) {
            steps.put(step("订单已取消", "", 0));
        } else if (!paid(o)) {
            steps.put(step("等待付款", "", 0)).put(step("商品出库", "", -1)).put(step("已签收", "", -1));
        } else {
            boolean received = "received".equals(o.optString("step"));
            steps.put(step("已付款", time(o.optLong("paid_at"), "MM-dd HH:mm"), 1))
                    .put(step("商品出库", received ? "已发货" : "仓库正在备货", received ? 1 : 0))
                    .put(step("已签收", received ? "已确认收货" : "", received ? 1 : -1));
        }
        return obj("items", steps);
    }

    private static JSONObject step(String title, String content, int status) {
        return obj("title", title, "content", content, "status", status);
    }

    private Object invoiceKinds(Req r) throws Fail {
        JSONObject g = st.find("goods", r.need("product_id"));
        if (g == null) throw new Fail(404, "商品不存在");
        JSONArray kinds = new JSONArray();
        for (JSONObject k : st.list("invoice_kinds")) {
            if (list(g.optJSONArray("invoice_kinds")).contains(k.getString("kind"))) kinds.put(k);
        }
        return obj("items", kinds);
    }

    private Object evaluate(Req r) throws Fail {
        JSONObject o = storeOrder(r);
        if (!"received".equals(o.optString("step"))) throw new Fail(409, "确认收货后才能评价");
        int score = r.getInt("score", 0);
        if (score < 1 || score > 5) throw new Fail(400, "请打1到5分");
        o.put("evaluation", obj("score", score, "content", r.get("content", ""), "item_id", r.get("item_id", "")));
        return ok("评价成功");
    }

    private Object consult(Req r) throws Fail {
        st.insert("consults", obj("uid", uid(me(r)), "goods_id", r.need("goods_id"), "content", r.need("content")));
        return ok("已提交");
    }

    /**
     * Goods to recommend beside those in the cart (goods_ids), a page at a time; recommendId names
     * the next page, empty after the last.
     */
    private Object recommend(Req r) {
        java.util.List<String> inCart = list(strings(r.get("goods_ids", "")));
        java.util.List<JSONObject> all = new java.util.ArrayList<>();
        for (JSONObject g : st.list("goods")) if (!inCart.contains(String.valueOf(g.getInt("id")))) all.add(g);
        int size = r.getInt("size", 20), page = r.getInt("page", 0);
        JSONArray items = new JSONArray();
        for (JSONObject g : page(all, r)) {
            items.put(obj("title", g.getString("title"), "img", url(g.getString("img")), "mask", "",
                    "link", goodsLink(g), "price", g.getDouble("price"),
                    "priceText", "", "oriPrice", g.optDouble("ori_price", g.getDouble("price"))));
        }
        boolean more = (page + 1) * size < all.size();
        return obj("items", items, "recommendId", more ? "p" + (page + 1) : "");
    }

    /** The web page of a goods item, which the app opens as any page. */
    private String goodsLink(JSONObject g) {
        return s.url() + "/store/goods?id=" + g.getInt("id");
    }

    /** A goods item's page: its name and price. */
    private Object goodsPage(Req r) throws Fail {
        JSONObject g = st.find("goods", r.need("id"));
        if (g == null) throw new Fail(404, "商品不存在");
        return obj("id", g.getInt("id"), "title", g.getString("title"), "price", g.getDouble("price"));
    }

    private java.util.List<JSONObject> goodsOf(String cate) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject g : st.list("goods")) if (cate == null || cate.isEmpty() || cate.equals(g.optString("cate"))) out.add(g);
        return out;
    }

    /** Each spec of a category's goods as a group of the values they have, in catalogue order. */
    private Object specFilters(Req r) {
        java.util.Map<String, java.util.LinkedHashSet<String>> groups = new java.util.LinkedHashMap<>();
        for (JSONObject g : goodsOf(r.get("cate"))) {
            JSONObject specs = g.optJSONObject("specs");
            if (specs == null) continue;
            for (String k : Store.names(specs)) groups.computeIfAbsent(k, x -> new java.util.LinkedHashSet<>()).add(specs.getString(k));
        }
        JSONArray out = new JSONArray();
        groups.forEach((name, values) -> out.put(obj("name", name, "multi", 0, "conditions", StubServer.arr(values))));
        return obj("groups", out);
    }

    /**
     * Goods of a category whose title holds the keyword and whose specs match every picked
     * "group:value" (any of the values picked in one group); sort 1 by sales, 2 by price (order 1
     * up, 0 down), else catalogue order; paged.
     */
    private Object search(Req r) {
        java.util.Map<String, java.util.List<String>> picked = new java.util.HashMap<>();
        for (String p : list(strings(r.get("specs", "")))) {
            int i = p.indexOf(':');
            if (i > 0) picked.computeIfAbsent(p.substring(0, i), k -> new java.util.ArrayList<>()).add(p.substring(i + 1));
        }
        String keyword = r.get("keyword", "");
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject g : goodsOf(r.get("cate"))) {
            if (!g.getString("title").contains(keyword)) continue;
            JSONObject specs = g.optJSONObject("specs");
            boolean ok = true;
            for (java.util.Map.Entry<String, java.util.List<String>> e : picked.entrySet()) {
                ok &= specs != null && e.getValue().contains(specs.optString(e.getKey()));
            }
            if (ok) found.add(g);
        }
        int sort = r.getInt("sort", 0), order = r.getInt("order", 1);
        if (sort == 1) found.sort((a, b) -> b.optInt("sales") - a.optInt("sales"));
        if (sort == 2) found.sort((a, b) -> (order == 0 ? -1 : 1) * Double.compare(a.getDouble("price"), b.getDouble("price")));
        JSONArray items = new JSONArray();
        for (JSONObject g : page(found, r)) {
            items.put(obj("id", String.valueOf(g.getInt("id")), "name", g.getString("title"), "img", url(g.getString("img")),
                    "price", g.getDouble("price"), "leftInfo", "已售" + g.optInt("sales"), "rightInfo", "",
                    "url", goodsLink(g), "intro", ""));
        }
        return obj("items", items);
    }
}
