/*
 * Turns a JSON app-list response into a TimedSection whose items are AppEntry objects. parse
 * delegates to parseAppList, which copies request metadata from the top level and then builds one
 * AppEntry per element of the "data" array, keeping array order.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TimedSection;
import com.evlarix.bsbdj.entity.AppEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppListParser2 extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseAppList(content);
	}

	public TimedSection parseAppList(String jsonString) throws JSONException {
		TimedSection result = new TimedSection();

		JSONObject jsonObject = new JSONObject(jsonString);

		// The TimedSection fields carry request metadata here: title holds "requestId" and
		// description holds "code". A missing string key yields an empty string, and a missing
		// time yields 0.
		result.setTitle(jsonObject.optString("requestId"));
		result.setStartTime(jsonObject.optLong("requestStartTime", 0));
		result.setEndTime(jsonObject.optLong("requestEndTime", 0));
		result.setDescription(jsonObject.optString("code"));

		JSONArray entries = jsonObject.optJSONArray("data");

		// When "data" is absent or not an array, setItems is never called, so the result carries
		// only the metadata.
		if (entries != null) {
			ArrayList<AppEntry> items = new ArrayList<AppEntry>();

			for (int i = 0; i < entries.length(); i++) {
				JSONObject jo = entries.optJSONObject(i);
				AppEntry app = new AppEntry();
				app.setId(jo.optString("id"));
				app.setName(jo.optString("name"));
				app.setAppId(jo.optString("appId"));
				app.setOwnerId(jo.optString("ownerId"));
				app.setSort(jo.optInt("sort"));
				app.setEnableStatus(jo.optInt("enableStatus"));
				app.setDeleteStatus(jo.optInt("deleteStatus"));
				app.setCreateTime(jo.optLong("createTime", 0));
				app.setModifyTime(jo.optLong("modifyTime", 0));
				items.add(app);
			}
			result.setItems(items);
		}
		return result;
	}

}
