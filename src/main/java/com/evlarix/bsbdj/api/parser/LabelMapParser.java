/*
 * Builds a LabelMap from the object under items, keyed by each member name and holding a LabelItem
 * with name, score and label; parse delegates to parseLabels.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.LabelMap;
import com.evlarix.bsbdj.entity.LabelItem;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelMapParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseLabels(result);
    }

    public LabelMap parseLabels(String result) throws JSONException {
        LabelMap map = new LabelMap();

        JSONObject j = new JSONObject(result);
        // getJSONObject throws JSONException when items is missing or not an object, so no partial
        // map is returned.
        j = j.getJSONObject("items");
        HashMap<String, LabelItem> labels = new HashMap<>();
        Iterator keys = j.keys();
        while(keys.hasNext()){
            String key = keys.next().toString();
            JSONObject item = j.optJSONObject(key);
            LabelItem label = new LabelItem();
            label.setName(item.optString("name"));
            label.setScore(item.optInt("score"));
            label.setLabel(item.optString("label"));

            // Keys come from a JSON object, so each appears once; the HashMap does not keep the
            // JSON order.
            labels.put(key, label);
        }

        map.setLabels(labels);

        return map;
    }
}
