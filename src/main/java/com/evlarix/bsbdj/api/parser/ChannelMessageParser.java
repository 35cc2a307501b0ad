package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TimedGroup;
import com.evlarix.bsbdj.entity.GroupItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of a channel's messages: {"items": [{"title", "content", "image", "url", "time"}]}. */
public class ChannelMessageParser extends JsonParser<TimedGroup> {
    @Override
    public TimedGroup parse(String json) throws JSONException {
        TimedGroup g = new TimedGroup();
        ArrayList<GroupItem> list = new ArrayList<GroupItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            GroupItem item = new GroupItem();
            item.setTitle(o.optString("title"));
            item.setContent(o.optString("content"));
            item.setImage(o.optString("image"));
            item.setUrl(o.optString("url"));
            item.setTime(o.optLong("time"));
            list.add(item);
        }
        g.setItems(list);
        return g;
    }
}
