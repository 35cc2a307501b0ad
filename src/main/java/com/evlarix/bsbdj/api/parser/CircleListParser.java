package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.entity.Circle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The communities one may post in: {"items": [{"id", "name", "logo_url", "introduction", "announcement"}]}. */
public class CircleListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCircles(json);
    }

    public ApiResult<Circle> parseCircles(String json) throws JSONException {
        ApiResult<Circle> result = new ApiResult<Circle>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Circle circle = new Circle();
            circle.setId(o.optString("id"));
            circle.setName(o.optString("name"));
            circle.setLogoUrl(o.optString("logo_url"));
            circle.setIntroduction(o.optString("introduction"));
            circle.setAnnouncement(o.optString("announcement"));
            result.add(circle);
        }
        return result;
    }
}
