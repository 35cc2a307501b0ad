package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ConsigneeList;
import com.evlarix.bsbdj.entity.Consignee;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The user's addresses: {"items": [{"id", "name", "phone", "province", "city", "county", "address"}]}. */
public class ConsigneeListParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        ArrayList<Consignee> out = new ArrayList<>();
        JSONArray items = new JSONObject(in).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            Consignee c = new Consignee();
            c.setId(o.optInt("id"));
            c.setName(o.optString("name"));
            c.setPhone(o.optString("phone"));
            c.setProvince(o.optString("province"));
            c.setCity(o.optString("city"));
            c.setCounty(o.optString("county"));
            c.setAddress(o.optString("address"));
            out.add(c);
        }
        ConsigneeList list = new ConsigneeList();
        list.setItems(out);
        return list;
    }
}
