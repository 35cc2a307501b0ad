package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.entity.ConsultOrder;
import com.evlarix.bsbdj.entity.Master;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's consultation orders: {"items": [{"order_id", "accid", "title", "url", "date",
 * "price" (hundredths), "status", "left_time" (ms), "master": {"uid", "nickname", "avatar"}}]}.
 */
public class ConsultOrderListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseOrders(json);
    }

    public ApiResult<ConsultOrder> parseOrders(String json) throws JSONException {
        ApiResult<ConsultOrder> result = new ApiResult<ConsultOrder>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ConsultOrder order = new ConsultOrder();
            order.setOrderId(o.optInt("order_id"));
            order.setAccid(o.optString("accid"));
            order.setTitle(o.optString("title"));
            order.setUrl(o.optString("url"));
            order.setDate(o.optString("date"));
            order.setPrice(o.optInt("price"));
            order.setStatus(o.optInt("status"));
            order.setLeftTime(o.optLong("left_time"));
            JSONObject m = o.optJSONObject("master");
            if (m != null) {
                Master master = new Master();
                master.setUid(m.optInt("uid"));
                master.setNickname(m.optString("nickname"));
                master.setAvatar(m.optString("avatar"));
                order.setMaster(master);
            }
            result.add(order);
        }
        return result;
    }
}
