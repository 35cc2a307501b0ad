package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.FestivalInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the festivals of the bundled festival.json ({"items": [{"name", "date", "lunar_text",
 * "origin", "good", "bad", "bg_url"}, ...]}) and hands them to a callback.
 */
public class FestivalParser {

    public interface Callback {
        void onFestivalsLoaded(ArrayList<FestivalInfo> festivals);
    }

    private final String json;

    public FestivalParser(String json) {
        this.json = json;
    }

    /** Parses and calls back; a missing or malformed file gives an empty list. */
    public void parse(Callback callback) {
        ArrayList<FestivalInfo> list = new ArrayList<FestivalInfo>();
        try {
            JSONArray items = new JSONObject(json).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                FestivalInfo f = new FestivalInfo();
                f.setName(o.optString("name"));
                f.setDate(o.optString("date"));
                f.setLunarText(o.optString("lunar_text"));
                f.setOrigin(o.optString("origin"));
                f.setGood(o.optString("good"));
                f.setBad(o.optString("bad"));
                f.setBackgroundUrl(o.optString("bg_url"));
                list.add(f);
            }
        } catch (JSONException | NullPointerException e) {
            // no festivals
        }
        if (callback != null) {
            callback.onFestivalsLoaded(list);
        }
    }
}
