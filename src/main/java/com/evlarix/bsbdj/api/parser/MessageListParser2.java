/*
 * Converts a top-level JSON array into a MessageList, one MessageItem per element with its scalar
 * fields and any attrs entries attached in order; parse delegates to parseMessages.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.MessageList;
import com.evlarix.bsbdj.entity.MessageAttr;
import com.evlarix.bsbdj.entity.MessageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser2 extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException{
        return parseMessages(result);
    }

    public MessageList parseMessages(String result) throws JSONException{
        MessageList list = new MessageList();
        JSONArray items = new JSONArray(result);

        int count = items.length();
        for(int i = 0; i < count; i++){
            // getJSONObject throws JSONException if an element is not an object, aborting the
            // whole list.
            JSONObject json = items.getJSONObject(i);
            MessageItem item = new MessageItem();

            item.setId(json.optString("id"));
            item.setThreadId(json.optInt("thread_id"));
            item.setTitle(json.optString("title"));
            item.setIcon(json.optString("icon"));
            item.setContent(json.optString("content"));
            item.setUnreadCount(json.optInt("unread_cnt"));
            // ts is read as a long; the other ids and counts go through optInt and become 0 when
            // absent.
            item.setTimestamp(json.optLong("ts"));
            item.setOtherId(json.optInt("other_id"));
            item.setUri(json.optString("uri"));

            // Checking isNull as well as has skips an explicit null attrs, so such items get no
            // addAttr calls.
            if(json.has("attrs") && !json.isNull("attrs")){
                JSONArray attrs = json.optJSONArray("attrs");
                int acount = attrs.length();
                for(int j = 0; j < acount; j++){
                    JSONObject ajson = attrs.getJSONObject(j);
                    MessageAttr attr = new MessageAttr();
                    attr.setColor(ajson.optInt("color"));
                    attr.setText(ajson.optString("text"));
                    item.addAttr(attr);
                }
            }

            list.addMessage(item);
        }

        return list;
    }
}
