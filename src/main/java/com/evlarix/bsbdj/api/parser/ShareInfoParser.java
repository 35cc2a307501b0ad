/*
 * Reads share settings into an ActionResult, reusing its code, success, message and detail slots
 * for the id, show flag, words and content. parse hands off to parseShareInfo.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ActionResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseShareInfo(json);
    }

    public ActionResult parseShareInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ActionResult result = new ActionResult();
        result.setCode(object.optInt("id"));

        // getJSONObject throws JSONException if "shareParams" is present but not an object. When
        // the key is absent, only the code is set.
        if(object.has("shareParams")) {
            JSONObject orderInfo = object.getJSONObject("shareParams");
            // success is true only for a show value of 1.
            result.setSuccess(orderInfo.optInt("show") == 1 ? true : false);
            result.setMessage(orderInfo.optString("words"));
            result.setDetail(orderInfo.optString("content"));
        }
        return result;
    }
}
