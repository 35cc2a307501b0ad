/*
 * Turns a JSON response into an Almanac. parse delegates to parseAlmanac, which reads scalar
 * fields from the nested "data" object and builds an AlmanacTiming list from its "timing" array.
 * Missing fields fall back to the org.json opt defaults, so a response without "data" yields an
 * Almanac with nothing set.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.Almanac;
import com.evlarix.bsbdj.entity.AlmanacTiming;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacParser2 extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseAlmanac(source);
	}

	public Almanac parseAlmanac(String source) throws JSONException {
		Almanac almanac = new Almanac();
		JSONObject jo = new JSONObject(source);
		if (jo.has("data")) {
			jo = jo.optJSONObject("data");
			almanac.setYear(jo.optInt("year"));
			almanac.setAvatar(jo.optString("avatar"));
			almanac.setName(jo.optString("name"));
			almanac.setTitle(jo.optString("title"));
			almanac.setKeywords(jo.optString("keywords"));
			almanac.setWishes(jo.optString("wishes"));
			almanac.setDetail(jo.optString("detail"));
			if (jo.has("timing")) {
				JSONArray timing = jo.optJSONArray("timing");
				// setTiming is called only for a non-empty array, so an empty or missing "timing"
				// leaves the Almanac's own timing value as it was.
				if (timing != null && timing.length() > 0) {
					ArrayList<AlmanacTiming> list = new ArrayList<AlmanacTiming>();
					for (int i = 0; i < timing.length(); i++) {
						// jo is reused for each timing entry; the almanac fields were already read
						// from the data object, so it is no longer needed here.
						jo = timing.optJSONObject(i);
						AlmanacTiming timging = new AlmanacTiming();
						timging.setTime(jo.optString("time"));
						timging.setContent(jo.optString("content"));
						list.add(timging);
					}
					almanac.setTiming(list);
				}
			}
		}
		return almanac;
	}

}
