// Stand-in for the NetEase NIM UI kit: the app's custom message payload, JSON whose "msg" is its text.
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachment implements MsgAttachment {
    private final String json;
    private final String innerMsg;

    public CustomAttachment(String json) {
        String msg = null;
        try {
            msg = new JSONObject(json).optString("msg", null);
        } catch (JSONException e) {
            // not JSON: no inner text
        }
        this.json = json;
        this.innerMsg = msg;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
