/*
 * Reads a JSON object into a NoticeResponse holding a words string and, when present, the avatar
 * strings in array order; parse delegates to parseHints.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.NoticeResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHintParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseHints(result);
    }

    public NoticeResponse parseHints(String result) throws JSONException {
        NoticeResponse notice = new NoticeResponse();
        JSONObject j = new JSONObject(result);
        // A missing words key becomes an empty string.
        notice.setWords(j.optString("words"));
        // Avatars are set only when the key exists, so an absent key leaves the response's own
        // default instead of an empty list.
        if(j.has("avatars")){
            ArrayList<String> avatars = new ArrayList<>();
            JSONArray array = j.optJSONArray("avatars");
            for(int i = 0; i < array.length(); i++){
                avatars.add(array.optString(i));
            }
            notice.setAvatars(avatars);
        }

        return notice;
    }
}
