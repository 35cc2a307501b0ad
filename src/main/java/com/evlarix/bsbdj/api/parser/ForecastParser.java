/*
 * Reads the "items" object of a forecast response into a map from each item key to that item's
 * integer "forcast" value, wrapped in a ForecastMap.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ForecastMap;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseForecasts(source);
	}

	public ForecastMap parseForecasts(String source) throws JSONException {
		ForecastMap f = new ForecastMap();
		JSONObject jo = new JSONObject(source);
		JSONObject items = jo.optJSONObject("items");
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		Iterator it = items.keys();
		while (it.hasNext()) {
			String key = it.next().toString();
			JSONObject v = items.optJSONObject(key);
			// An item with no forcast field, or with a non-numeric one, maps to 0.
			map.put(key, v.optInt("forcast"));
		}
		f.setItems(map);
		return f;
	}

}
