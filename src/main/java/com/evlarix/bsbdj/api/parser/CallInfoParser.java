package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.CallInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The state of a voice call (channel, tokens, polling) or of the free-chat welfare. */
public class CallInfoParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCall(json);
    }

    public CallInfo parseCall(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        CallInfo info = new CallInfo();
        info.setStatus(o.optInt("status"));
        info.setMessage(o.optString("msg"));
        info.setChannelName(o.optString("channel"));
        info.setAgoraToken(o.optString("token"));
        info.setToToken(o.optString("to_token"));
        info.setPollInterval(o.optInt("poll_interval"));
        info.setConsumptionLevel(o.optInt("consumption_level"));
        info.setConsumptionImg(o.optString("consumption_img"));
        info.setFreeSeconds(o.optInt("free_seconds"));
        info.setWelfare(o.optInt("has_welfare") == 1);
        return info;
    }
}
