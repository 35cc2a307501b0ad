/*
 * Turns a place-search JSON response into an EntryListHolder, adding one Place per element of
 * "results" with its name, address and optional location.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.EntryListHolder;
import com.evlarix.bsbdj.entity.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSearchParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parsePlaceSearch(content);
	}

	public EntryListHolder parsePlaceSearch(String jsonString)
			throws JSONException {
		EntryListHolder holder = new EntryListHolder();
		JSONObject jsonObject = new JSONObject(jsonString);

		if (jsonObject.has("results")) {
			JSONArray results = jsonObject.optJSONArray("results");
			int count = results.length();
			for (int i = 0; i < count; i++) {
				// getJSONObject throws if an element is not an object, which fails the whole
				// parse.
				JSONObject jo = results.getJSONObject(i);
				Place place = new Place();
				place.setName(jo.optString("name"));
				place.setAddress(jo.optString("address"));

				// Without "location" the place gets no location. Otherwise lat 39.9 and lng 116.4
				// are joined as "116.4,39.9".
				if (jo.has("location")) {
					JSONObject location = jo.optJSONObject("location");
					String lat = location.optString("lat");
					// stored as "lng,lat"
					place.setLocation(location.optString("lng") + "," + lat);
				}
				holder.addEntry(place);
			}
		}

		return holder;
	}
}
