package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.InfoList;
import com.evlarix.bsbdj.entity.ValidateInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** {"items": [{"name", "birth"}]}: the choices of a step of finding an account back. */
public class InfoListParser extends JsonParser<InfoList> {
    @Override
    public InfoList parse(String json) throws JSONException {
        JSONArray array = new JSONObject(json).optJSONArray("items");
        ArrayList<ValidateInfo> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ValidateInfo info = new ValidateInfo();
            info.setName(o.optString("name"));
            info.setBirth(o.optString("birth"));
            items.add(info);
        }
        InfoList list = new InfoList();
        list.setItems(items);
        return list;
    }
}
