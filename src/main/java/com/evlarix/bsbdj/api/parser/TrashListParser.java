package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CommentListResult;
import com.evlarix.bsbdj.entity.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The people of the book in the cloud recycle bin: {"items": [{"asid", "uuid", "name", "avatar",
 * "gender", "y", "m", "d", "lunar", "status", "delete_time" ("yyyy-MM-dd HH:mm:ss")}]}.
 */
public class TrashListParser extends JsonParser<CommentListResult> {
    @Override
    public CommentListResult parse(String json) throws JSONException {
        CommentListResult r = new CommentListResult();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            UserProfile p = new UserProfile();
            p.setAsid(o.optLong("asid"));
            p.setUuid(o.optString("uuid"));
            p.setName(o.optString("name"));
            p.setAvatar(o.optString("avatar"));
            p.setGender(o.optInt("gender"));
            p.setYear(o.optInt("y"));
            p.setMonth(o.optInt("m"));
            p.setDay(o.optInt("d"));
            p.setLunarFlag(o.optInt("lunar"));
            p.setStatus(o.optInt("status"));
            p.setDeleteTime(o.optString("delete_time"));
            r.addComment(p);
        }
        return r;
    }
}
