package com.evlarix.bsbdj.api.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** {"relations": [{"id", "name", "selected" (1 when chosen for the person)}]}. */
public class RelationListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseRelations(json);
    }

    public RelationListResp parseRelations(String json) throws JSONException {
        RelationListResp resp = new RelationListResp();
        ArrayList<RelationItem> relations = new ArrayList<>();
        JSONArray items = new JSONObject(json).optJSONArray("relations");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            RelationItem item = new RelationItem();
            item.setId(o.optInt("id"));
            item.setName(o.optString("name"));
            item.setSelected(o.optInt("selected") == 1);
            relations.add(item);
        }
        resp.setRelations(relations);
        return resp;
    }
}
