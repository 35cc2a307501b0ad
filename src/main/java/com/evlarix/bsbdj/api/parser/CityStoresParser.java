/*
 * Parses a city's store listing into a CityStores holding the city name, map center and zoom level
 * plus a flat list of PickupStore entries. Missing scalar keys become an empty string or 0.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CityStores;
import com.evlarix.bsbdj.entity.PickupStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityStoresParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseCityStores(content);
	}

	/**
	 * Flattens every group's stores into one list on the CityStores, in group order. Each store
	 * carries its group's name because the groups themselves are not kept.
	 */
	public CityStores parseCityStores(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		CityStores info = new CityStores();
		info.setCityName(jsonObject.optString("cityName"));
		info.setCityCenter(jsonObject.optString("cityCenter"));
		info.setZoomLevel(jsonObject.optInt("zoomLevel"));

		// Without "storeGroups" the result has only the city fields and no stores.
		if (jsonObject.has("storeGroups")) {
			JSONArray groups = jsonObject.optJSONArray("storeGroups");
			int groupCount = groups.length();
			for (int i = 0; i < groupCount; i++) {
				// getJSONObject throws JSONException when an element is not an object, so one
				// malformed group or item aborts the whole parse.
				JSONObject group = groups.getJSONObject(i);
				String groupName = group.optString("groupName");

				// A group lacking "items" adds no stores. Groups of 2 and 3 items give 5 stores,
				// the first two tagged with the first group's name.
				if (group.has("items")) {
					JSONArray items = group.optJSONArray("items");
					int itemCount = items.length();
					for (int j = 0; j < itemCount; j++) {
						JSONObject itemObject = items.getJSONObject(j);
						PickupStore store = new PickupStore();
						store.setId(itemObject.optInt("id"));
						store.setName(itemObject.optString("name"));
						store.setGroupName(groupName);
						store.setAddress(itemObject.optString("address"));
						store.setPhone(itemObject.optString("phone"));
						store.setTip(itemObject.optString("tip"));
						info.addItem(store);
					}
				}
			}
		}

		return info;
	}
}
