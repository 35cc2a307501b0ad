package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.FollowPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of followings or followers: {"total", "items": [{"uid", "nickname", "avatar",
 * "follower_cnt"}]}. The page holds the total and its items; each item holds one user.
 */
public class FollowPageParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        FollowPage page = new FollowPage();
        page.setTotal(o.optInt("total"));
        ArrayList<FollowPage> items = new ArrayList<>();
        JSONArray arr = o.optJSONArray("items");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject u = arr.optJSONObject(i);
            if (u == null) {
                continue;
            }
            FollowPage item = new FollowPage();
            item.setUid(u.optInt("uid"));
            item.setName(u.optString("nickname"));
            item.setAvatar(u.optString("avatar"));
            item.setFansCount(u.optInt("follower_cnt"));
            items.add(item);
        }
        page.setItems(items);
        return page;
    }
}
