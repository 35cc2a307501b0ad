/*
 * Builds a MenuResult from the "items" array of a JSON object, one MenuItem2 per element in array
 * order. Without that array the result's items are never set.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.MenuItem2;
import com.evlarix.bsbdj.entity.MenuResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseMenu(content);
	}

	public MenuResult parseMenu(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray array = jsonObject.optJSONArray("items");
		MenuResult result = new MenuResult();

		if (array != null) {
			ArrayList<MenuItem2> results = new ArrayList<MenuItem2>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				String icon = jo.optString("icon");
				String label = jo.optString("label");
				// "labelColor" is read as a long, so values beyond int range are kept. A missing
				// color becomes 0.
				long labelColor = jo.optLong("labelColor");
				int id = jo.optInt("id");
				// Only exactly 1 turns the badge on; 0, 2 or a missing key all give false.
				boolean showBadge = jo.optInt("showBadge") == 1;
				String url = jo.optString("uri");
				MenuItem2 menu = new MenuItem2(icon, label, showBadge, id, url,
						labelColor);
				results.add(menu);
			}
			result.setItems(results);
		}
		return result;
	}

}
