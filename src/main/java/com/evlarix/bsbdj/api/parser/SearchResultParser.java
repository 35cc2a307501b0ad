/*
 * Turns a JSON object's "result" array into a DiceResult of DiceExplainItem entries. Each entry
 * carries text fields, an optional keyword list, and image data packed into a QiniuUploadResp.
 * parse hands off to parseSearchResult.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.DiceResult;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.entity.DiceExplainItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseSearchResult(json);
    }

    public DiceResult parseSearchResult(String json) throws JSONException {
        DiceResult output = new DiceResult();
        JSONObject obj = new JSONObject(json);
        // Without "result" the output keeps no item list. An empty array gives an empty one.
        if(obj.has("result")) {
            ArrayList<DiceExplainItem> items = new ArrayList<DiceExplainItem>();
            JSONArray array = obj.optJSONArray("result");
            for(int i=0; i < array.length(); i++) {
                DiceExplainItem item = new DiceExplainItem();
                JSONObject eachObj = array.optJSONObject(i);
                item.setId(eachObj.optInt("id"));
                // type is read as an integer here, so a missing value becomes 0.
                item.setType(eachObj.optInt("type"));
                item.setSName(eachObj.optString("s_name"));
                item.setContent(eachObj.optString("content"));
                item.setIcon(eachObj.optString("icon"));
                // The image fields sit flat on each result object and are gathered here. tid
                // reuses the item id, so setId must run before this line.
                QiniuUploadResp image = new QiniuUploadResp();
                image.setTid(item.getId());
                image.setUrl(eachObj.optString("url"));
                image.setWidth(eachObj.optInt("width"));
                image.setHeight(eachObj.optInt("height"));
                image.setOrientation(eachObj.optString("orientation"));
                item.setImage(image);

                // Keywords are set only when the key exists, stored as strings in array order.
                // Otherwise the item keeps its initial keyword value.
                if(eachObj.has("keywords")) {
                    ArrayList<String> keywords = new ArrayList<String>();
                    JSONArray jsonArray = eachObj.optJSONArray("keywords");
                    for(int j=0; j < jsonArray.length(); j++) {
                        keywords.add(jsonArray.optString(j));
                    }
                    item.setKeywords(keywords);
                }
                items.add(item);
            }
            output.setItems(items);
        }
        return output;
    }
}
