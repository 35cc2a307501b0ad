package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.SplashAd;
import com.evlarix.bsbdj.entity.SplashResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The start-screen ad under "ad"; no ad (absent or null) leaves it unset. */
public class SplashParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseSplash(json);
    }

    public SplashResponse parseSplash(String json) throws JSONException {
        SplashResponse resp = new SplashResponse();
        JSONObject ad = new JSONObject(json).optJSONObject("ad");
        if (ad != null) {
            SplashAd a = new SplashAd();
            a.setId(ad.optInt("id"));
            a.setShowType(ad.optInt("show_type"));
            a.setImageUrl(ad.optString("image_url"));
            a.setUri(ad.optString("uri"));
            a.setWidthRatio(ad.optDouble("width_ratio", 0.8));
            a.setAspectRatio(ad.optDouble("aspect_ratio", 1));
            resp.setAd(a);
        }
        return resp;
    }
}
