package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TimedGroup;
import com.evlarix.bsbdj.entity.GroupItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a channel's messages ("items": title, content, image, url, time) as a TimedGroup.
 */
public class ChannelMessageParser extends JsonParser<TimedGroup> {
    @Override
    public TimedGroup parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        TimedGroup group = new TimedGroup();
        group.setTitle(o.optString("title"));
        ArrayList<GroupItem> items = new ArrayList<>();
        JSONArray array = o.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            GroupItem item = new GroupItem();
            item.setTitle(jo.optString("title"));
            item.setContent(jo.optString("content"));
            item.setImage(jo.optString("image"));
            item.setUrl(jo.optString("url"));
            item.setTime(jo.optLong("time"));
            items.add(item);
        }
        group.setItems(items);
        return group;
    }
}
