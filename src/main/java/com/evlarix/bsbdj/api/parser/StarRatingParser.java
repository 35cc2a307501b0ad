/*
 * Reads three star scores from a JSON object into ServiceInfo.StarRatings; parse delegates to
 * parseStars.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.ServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StarRatingParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseStars(result);
    }

    public ServiceInfo.StarRatings parseStars(String result) throws JSONException {
        ServiceInfo.StarRatings stars = new ServiceInfo.StarRatings();
        JSONObject json = new JSONObject(result);
        // optDouble without a fallback yields NaN, not 0, for a missing or unparseable key, so
        // absent ratings arrive as NaN.
        stars.setAttitudeStar(json.optDouble("attitude_star"));
        stars.setQualityStar(json.optDouble("quality_star"));
        stars.setReplyStar(json.optDouble("reply_star"));

        return stars;
    }
}
