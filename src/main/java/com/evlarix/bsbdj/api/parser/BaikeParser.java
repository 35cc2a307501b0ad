package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BaikeResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The birthday wiki of one day: the fields that {@link HoroscopeParser2} reads, plus the entry's
 * "title" and "summary".
 */
public class BaikeParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        BaikeResp resp = new HoroscopeParser2().parseHoroscope(json);
        JSONObject o = new JSONObject(json);
        resp.getEntry().setTitle(o.optString("title"));
        resp.getEntry().setSummary(o.optString("summary"));
        return resp;
    }
}
