/*
 * Parses one JSON message object into a MessageEntry with its id, add_on, type, content and
 * response flag. parse hands off to parseMessage.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.MessageEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseMessage(json);
    }

    public MessageEntry parseMessage(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        MessageEntry message = new MessageEntry();
        message.setId(obj.optInt("id"));
        message.setAddOn(obj.optString("add_on"));
        message.setType(obj.optString("type"));
        message.setContent(obj.optString("content"));
        // Response is true only when is_response is exactly 1. A missing key reads as 0 and so
        // gives false.
        message.setResponse(obj.optInt("is_response") == 1 ? true : false);
        return message;
    }
}
