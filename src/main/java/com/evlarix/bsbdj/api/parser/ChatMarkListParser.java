package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.entity.AccompanyMarkData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An "items" array of chat marks (see {@link ChatInfoParser#parseMark}) as an ApiResult. */
public class ChatMarkListParser extends JsonParser {

    @Override
    public Object parse(String result) throws JSONException {
        ApiResult<AccompanyMarkData.AccompanyMark> marks = new ApiResult<>();
        JSONArray items = new JSONObject(result).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject mj = items.optJSONObject(i);
            if (mj != null) {
                marks.add(ChatInfoParser.parseMark(mj));
            }
        }
        return marks;
    }
}
