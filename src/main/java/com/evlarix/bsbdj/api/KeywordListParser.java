/*
 * Turns a JSON string with a keywords array into an ApiResult of ChatTag, one per array entry in
 * order, each carrying an id, keyword text and effect value; parse hands off to parseKeywords.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.entity.ChatTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordListParser
  extends JsonParser
{
  @Override
  public Object parse(String jsonString)
    throws JSONException
  {
    return parseKeywords(jsonString);
  }
  
  public ApiResult<ChatTag> parseKeywords(String jsonString)
    throws JSONException
  {
    ApiResult<ChatTag> result = new ApiResult();
    JSONObject data = new JSONObject(jsonString);
    JSONArray items = data.optJSONArray("keywords");
    // When keywords is missing or not an array, setItems is skipped and the result keeps its
    // default items.
    if (items != null)
    {
      ArrayList<ChatTag>_items = new ArrayList();
      for (int i = 0; i < items.length(); i++)
      {
        JSONObject keywordData = items.optJSONObject(i);
        ChatTag t = new ChatTag();
        t.setId(keywordData.optInt("id"));
        t.setKeyword(keywordData.optString("keyword"));
        t.setEffect(keywordData.optInt("effect"));
        _items.add(t);
      }
      result.setItems(_items);
    }
    return result;
  }
}
