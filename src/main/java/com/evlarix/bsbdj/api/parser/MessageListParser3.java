/*
 * Parses a JSON string that holds an "items" array into a MediaList whose MediaItems carry id,
 * type, title and content, kept in array order.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.MediaList;
import com.evlarix.bsbdj.entity.MediaItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListParser3 extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	public MediaList parseResponse(String s) throws JSONException {
		MediaList mediaList = new MediaList();
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject.has("items")) {
			JSONArray jsonArray = jsonObject.optJSONArray("items");
			// An absent, non-array or empty "items" leaves mediaItems unset. Every element must be
			// an object, since a null obj fails on the first optInt.
			if (jsonArray != null && jsonArray.length() > 0) {
				ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					MediaItem item = new MediaItem();
					JSONObject obj = jsonArray.optJSONObject(i);
					item.setId(obj.optInt("id"));
					item.setType(obj.optInt("type"));
					item.setTitle(obj.optString("title"));
					item.setContent(obj.optString("content"));
					mediaItems.add(item);
				}
				mediaList.setMediaItems(mediaItems);
			}
		}

		return mediaList;
	}
}
