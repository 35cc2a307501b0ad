package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ArticleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One divination order as the order screen shows it: {"order_id", "status" (5: cancelled),
 * "service_name", "created_at", "price" and "original_price" (hundredths), "coupon": {"name",
 * "value" (hundredths)}, "master": {"uid", "nickname", "avatar"}, "explain": [str]}.
 * Kept in an ArticleInfo: title = master uid, author/authorUrl = master nickname/avatar,
 * description = service name, cover = order date, pages/totalPages = original/due price,
 * publisher/count = coupon name/value, level = status, tags = explanation lines.
 */
public class DivinationOrderParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        ArticleInfo info = new ArticleInfo();
        info.setOrderId(o.optString("order_id"));
        info.setLevel(o.optInt("status"));
        info.setStatus(o.optInt("status"));
        info.setDescription(o.optString("service_name"));
        info.setCover(o.optString("created_at"));
        info.setTotalPages(o.optInt("price"));
        info.setPages(o.optInt("original_price", o.optInt("price")));
        JSONObject coupon = o.optJSONObject("coupon");
        if (coupon != null) {
            info.setPublisher(coupon.optString("name"));
            info.setCount(coupon.optInt("value"));
        }
        JSONObject master = o.optJSONObject("master");
        if (master != null) {
            info.setTitle(master.optString("uid"));
            info.setAuthor(master.optString("nickname"));
            info.setAuthorUrl(master.optString("avatar"));
        }
        ArrayList<String> lines = new ArrayList<>();
        JSONArray explain = o.optJSONArray("explain");
        for (int i = 0; explain != null && i < explain.length(); i++) {
            lines.add(explain.optString(i));
        }
        info.setTags(lines);
        return info;
    }
}
