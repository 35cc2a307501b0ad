package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.EntryCollection2;
import com.evlarix.bsbdj.entity.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** System messages under "items", newest first; date is in epoch seconds. */
public class SysMessageParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseMessages(json);
    }

    public EntryCollection2 parseMessages(String json) throws JSONException {
        EntryCollection2 list = new EntryCollection2();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            Entry e = new Entry();
            e.setId(o.optString("id"));
            e.setTitle(o.optString("title"));
            e.setContent(o.optString("content"));
            e.setUrl(o.optString("url"));
            e.setDate(o.optLong("date"));
            list.addEntry(e);
        }
        return list;
    }
}
