/*
 * Converts a top-level JSON array of message objects into an EntryCollection of MessageEntry
 * values, field for field as MessageParser does for a single message. parse hands off to
 * parseMessageList.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.EntryCollection;
import com.evlarix.bsbdj.entity.MessageEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseMessageList(json);
    }

    public EntryCollection parseMessageList(String json) throws JSONException {
    	EntryCollection list = new EntryCollection();
        JSONArray array = new JSONArray(json);
        for(int i=0; i < array.length(); i++) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            JSONObject item = (JSONObject)array.get(i);
            MessageEntry entry = new MessageEntry();
            entry.setId(item.optInt("id"));
            entry.setAddOn(item.optString("add_on"));
            entry.setType(item.optString("type"));
            entry.setContent(item.optString("content"));
            // Only an is_response of exactly 1 marks a response. A 0, any other value or a missing
            // key gives false.
            entry.setResponse(item.optInt("is_response") == 1 ? true : false);
            list.addEntry(entry);
        }
        return list;
    }
}
