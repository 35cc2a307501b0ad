package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TopicListResult;
import com.evlarix.bsbdj.entity.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Suggested topics (names) for a new post, under "items"; "name" names the list. */
public class TopicListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseTopics(json);
    }

    public TopicListResult parseTopics(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        TopicListResult result = new TopicListResult();
        result.setName(root.optString("name"));
        ArrayList<Topic> topics = new ArrayList<Topic>();
        JSONArray items = root.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            Topic t = new Topic();
            t.setName(items.optJSONObject(i).optString("name"));
            topics.add(t);
        }
        result.setTopics(topics);
        return result;
    }
}
