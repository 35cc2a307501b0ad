package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.GardenStatus;
import com.evlarix.bsbdj.entity.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of questions under "items" (newest first); prices are in hundredths. */
public class QuestionListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseQuestions(json);
    }

    public GardenStatus parseQuestions(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        GardenStatus status = new GardenStatus();
        status.setEnergy(root.optInt("refresh_interval"));
        status.setRefreshInterval(root.optInt("refresh_interval"));
        ArrayList<Question> list = new ArrayList<Question>();
        JSONArray items = root.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                Question q = new Question();
                q.setId(o.optString("id"));
                q.setPostId(o.optString("post_id"));
                q.setTitle(o.optString("title"));
                q.setContent(o.optString("content"));
                q.setDate(o.optString("created_at_hm"));
                q.setAuthor(o.optString("author"));
                q.setCategory(o.optString("category"));
                q.setAnswerCount(o.optInt("cnt_answer"));
                q.setPrice(o.optInt("price"));
                q.setUnit(o.optString("unit"));
                q.setImage(o.optString("image"));
                q.setImageUrl(o.optString("image_url"));
                q.setStatus(o.optInt("status"));
                q.setDeletable(o.optInt("can_delete") == 1);
                list.add(q);
            }
        }
        status.setDetails(list);
        return status;
    }
}
