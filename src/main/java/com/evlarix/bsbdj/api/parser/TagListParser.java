/*
 * Reads the items array of a JSON object into a TagList of strings in array order; parse delegates
 * to parseTags.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.TagList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class TagListParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseTags(result);
    }
    public TagList parseTags(String result) throws JSONException {
        TagList tags = new TagList();
        JSONObject json = new JSONObject(result);

        if(json.has("items")){
            JSONArray itemArray = json.optJSONArray("items");
            // Tags are set only for a non-empty array, so a missing, non-array or empty items
            // leaves TagList's own default rather than an empty list.
            if(itemArray != null && itemArray.length() > 0){
                ArrayList<String> taglist = new ArrayList<>();
                for(int i = 0; i < itemArray.length(); i++){
                    taglist.add(itemArray.optString(i));
                }
                tags.setTags(taglist);
            }
        }

        return tags;
    }

}
