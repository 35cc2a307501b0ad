package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.ReplyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's replies, newest first: {"items": [{"comment_id", "post_id", "title" (the
 * post's), "content", "created_at_hm"}]}. Each row is a ReplyItem; the paging cursor is the last
 * row's id (its comment id).
 */
public class ReplyListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        ReplyItem reply = new ReplyItem();
        ArrayList<ReplyItem> rows = new ArrayList<ReplyItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ReplyItem row = new ReplyItem();
            row.setId(o.has("comment_id") ? o.optString("comment_id") : o.optString("id"));
            row.setPostId(o.optString("post_id"));
            row.setTitle(o.optString("title"));
            row.setContent(o.optString("content"));
            row.setCreatedAtHm(o.optString("created_at_hm"));
            rows.add(row);
        }
        reply.setItems(rows);
        return reply;
    }
}
