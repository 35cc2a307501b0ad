package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.mvp.FansContributionList.Model.FansRewardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The fans who rewarded a user most, highest first: {"items": [{"uid", "nickname", "avatar", "reward"}]}. */
public class FansRewardListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseRewards(json);
    }

    public ApiResult<FansRewardItem> parseRewards(String json) throws JSONException {
        ApiResult<FansRewardItem> result = new ApiResult<FansRewardItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            FansRewardItem item = new FansRewardItem();
            item.setUid(o.optInt("uid"));
            item.setNickname(o.optString("nickname"));
            item.setAvatar(o.optString("avatar"));
            item.setReward(o.optInt("reward"));
            result.add(item);
        }
        return result;
    }
}
