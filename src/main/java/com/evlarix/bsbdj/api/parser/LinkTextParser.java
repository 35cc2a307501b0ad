/*
 * Reads a link JSON object into a TagInfo. Its name comes from url and its title from link_id, and
 * each object in the text array is added as a TextItem with id and content.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TagInfo;
import com.evlarix.bsbdj.entity.TextItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkTextParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseLinkText(in);
    }

    public TagInfo parseLinkText(String in) throws JSONException {
        TagInfo t = new TagInfo();
        JSONObject json = new JSONObject(in);

        t.setName(json.optString("url"));

        t.setTitle(json.optString("link_id"));
        JSONArray posts = json.optJSONArray("text");
        // Entries are read with getJSONObject, so a non-object element in text throws
        // JSONException instead of being skipped.
        if (posts != null && posts.length() > 0) {
            for (int i = 0; i < posts.length(); i++) {
                JSONObject object = posts.getJSONObject(i);
                TextItem post = new TextItem();
                post.setId(object.optInt("id"));
                post.setContent(object.optString("content"));
                t.addEntry(post);
            }
        }

        return t;
    }
}
