package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.entity.ServiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The services a master sells: {"items": [{"id", "name", "price" (hundredths)}]}. */
public class MasterServiceListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseServices(json);
    }

    public ApiResult<ServiceInfo.ServiceItem> parseServices(String json) throws JSONException {
        ApiResult<ServiceInfo.ServiceItem> result = new ApiResult<ServiceInfo.ServiceItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ServiceInfo.ServiceItem item = new ServiceInfo.ServiceItem();
            item.setId(o.optInt("id"));
            item.setName(o.optString("name"));
            item.setPrice(o.optInt("price"));
            result.add(item);
        }
        return result;
    }
}
