/*
 * Maps one daily fortune JSON object into a FortuneScores. Star ratings, scores, lucky items,
 * almanac advice, display colors and links are read straight from top-level keys, plus an optional
 * "tabs" array of banners. parse hands off to parseHoroscope.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.FortuneScores;
import com.evlarix.bsbdj.entity.CouponBanner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseHoroscope(json);
    }

    public FortuneScores parseHoroscope(String json) throws JSONException {
        FortuneScores output = new FortuneScores();
        JSONObject obj = new JSONObject(json);
        // Every read here is lenient: an absent string becomes an empty string and an absent
        // number becomes 0. A sparse object therefore still yields a populated FortuneScores
        // without an exception.
        output.setDate(obj.optString("date"));
        output.setAstro(obj.optString("astro"));
        output.setBrief(obj.optString("brief"));
        output.setAllStars(obj.optInt("all_stars"));
        output.setAllDetail(obj.optString("all_detail"));
        output.setLoveStars(obj.optInt("love_stars"));
        output.setLoveDetail(obj.optString("love_detail"));
        output.setCareerStars(obj.optInt("career_stars"));
        output.setCareerDetail(obj.optString("career_detail"));
        output.setWealthStars(obj.optInt("wealth_stars"));
        output.setWealthDetail(obj.optString("wealth_detail"));
        output.setRankAstro(obj.optString("rank_astro"));
        output.setLuckyNum(obj.optInt("lucky_num"));
        output.setLuckyColor(obj.optString("lucky_color"));
        output.setLuckyDirection(obj.optString("lucky_direction"));
        // The suitable and avoid texts come from the huangli_y and huangli_j keys respectively.
        output.setSuitable(obj.optString("huangli_y"));
        output.setAvoid(obj.optString("huangli_j"));
        output.setCompatibility(obj.optString("compatibility"));
        output.setIncompatibility(obj.optString("incompatibility"));
        // Score keys differ from the setter names: "score" feeds the overall score, "career_score"
        // the cause score and "wealth_score" the fortune score.
        output.setOverallScore(obj.optInt("score"));
        output.setMaxScore(obj.optInt("max_score"));
        output.setLoveScore(obj.optInt("love_score"));
        output.setCauseScore(obj.optInt("career_score"));
        output.setFortuneScore(obj.optInt("wealth_score"));
        output.setBgImg(obj.optString("bg_img"));
        output.setWealthGodTitle(obj.optString("wealth_god_title"));
        output.setWealthGodDetail(obj.optString("wealth_god_detail"));
        output.setColor(obj.optString("color"));
        output.setBgColor(obj.optString("bg_color"));
        output.setTodayLuckUri(obj.optString("todayLuckUri"));
        // These two date strings are read from keys spelled with "data", not "date", so renaming
        // them to match the setters would break the mapping.
        output.setLunarDateWithoutYear(obj.optString("lunar_data_without_year"));
        output.setDateWithoutYear(obj.optString("solar_data_without_year"));
        // Tabs are set only for a present, non-empty array. Each entry becomes a CouponBanner with
        // image, name and URI, in array order.
        if (obj.has("tabs")) {
            JSONArray tabsArray = obj.optJSONArray("tabs");
            if (tabsArray != null && tabsArray.length() > 0) {
                ArrayList<CouponBanner> cbList = new ArrayList<CouponBanner>();
                for (int i = 0; i < tabsArray.length(); i++) {
                    JSONObject tabObj = tabsArray.optJSONObject(i);
                    CouponBanner cb = new CouponBanner();
                    cb.setImage(tabObj.optString("image"));
                    cb.setName(tabObj.optString("name"));
                    cb.setUri(tabObj.optString("uri"));
                    cbList.add(cb);
                }
                output.setTabs(cbList);
            }
        }
        return output;
    }
}
