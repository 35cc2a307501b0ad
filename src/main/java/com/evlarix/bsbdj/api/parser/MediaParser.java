/*
 * Maps the "items" array of a media response to MediaItem2 objects held on a MediaResult, copying
 * ids, uuids, type codes, url, description and creation time as given.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.MediaResult;
import com.evlarix.bsbdj.entity.MediaItem2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseMedia(source);
	}

	public MediaResult parseMedia(String source) throws JSONException {
		MediaResult response = new MediaResult();
		JSONObject jo = new JSONObject(source);
		if (jo.has("items")) {
			JSONArray array = jo.optJSONArray("items");
			// setItems runs only for a non-empty array, so an empty or missing items list leaves
			// the MediaResult's own value untouched.
			if (array != null && array.length() > 0) {
				ArrayList<MediaItem2> list = new ArrayList<MediaItem2>();
				for (int i = 0; i < array.length(); i++) {
					MediaItem2 m = new MediaItem2();
					jo = array.optJSONObject(i);
					m.setId(jo.optInt("id"));
					m.setUuid(jo.optString("uuid"));
					m.setProfileRepoUuid(jo.optString("profile_repo_uuid"));
					m.setRelatedUuid(jo.optString("related_uuid"));
					m.setCate(jo.optInt("cate"));
					m.setMediaType(jo.optInt("media_type"));
					m.setUrl(jo.optString("url"));
					m.setDescription(jo.optString("description"));
					// create_at stays a raw string; no date parsing happens here.
					m.setCreateAt(jo.optString("create_at"));
					list.add(m);
				}
				response.setItems(list);
			}
		}
		return response;
	
	}

}
