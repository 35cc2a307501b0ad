package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ItemListHolder;
import com.evlarix.bsbdj.api.LiveUserResp;
import com.evlarix.bsbdj.entity.AccompanyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of past voice chats under "items", each with the other side's user. */
public class ChatHistoryParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseHistory(json);
    }

    public ItemListHolder parseHistory(String json) throws JSONException {
        ItemListHolder holder = new ItemListHolder();
        ArrayList<AccompanyItem> list = new ArrayList<AccompanyItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                AccompanyItem item = new AccompanyItem();
                item.setRecordId(o.optString("record_id"));
                item.setDate(o.optString("date"));
                item.setDuration(o.optInt("duration"));
                item.setMarked(o.optInt("is_marked") == 1);
                item.setLink(o.optString("link"));
                JSONObject u = o.optJSONObject("user");
                if (u != null) {
                    LiveUserResp user = new LiveUserResp();
                    user.setUid(u.optInt("uid"));
                    user.setNickname(u.optString("nickname"));
                    user.setAvatar(u.optString("avatar"));
                    ArrayList<String> tags = new ArrayList<String>();
                    JSONArray t = u.optJSONArray("tags");
                    for (int k = 0; t != null && k < t.length(); k++) {
                        tags.add(t.optString(k));
                    }
                    user.setTags(tags);
                    item.setUser(user);
                }
                list.add(item);
            }
        }
        holder.setItems(list);
        return holder;
    }
}
