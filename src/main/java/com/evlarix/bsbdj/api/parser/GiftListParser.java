/*
 * Maps a gift-list JSON object into a GiftList. Each object in items becomes a GiftItem with an
 * optional Master for its sender, and an optional all_gift object becomes an AllGift. parse
 * forwards to parseGiftList, and invalid JSON raises JSONException.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.GiftList;
import com.evlarix.bsbdj.entity.GiftList.AllGift;
import com.evlarix.bsbdj.entity.GiftList.GiftItem;
import com.evlarix.bsbdj.entity.Master;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseGiftList(in);
    }

    public GiftList parseGiftList(String in) throws JSONException {
		JSONObject json = new JSONObject(in);
		
		GiftList gl = new GiftList();
		JSONArray itemList = json.optJSONArray("items");
		List<GiftItem> gis = new ArrayList<>();
		// Items are set only when items is an array. Non-object entries inside it are skipped, so
		// an array holding no objects still sets an empty list.
		if (itemList !=null) {
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = itemList.optJSONObject(i);
				if (item != null ) {
					GiftItem gi = new GiftItem();
					gi.setGiftId(item.optInt("gift_id"));
					gi.setGiftCount(item.optInt("gift_count"));
					gi.setImg(item.optString("img"));
					gi.setCreatedAt(item.optString("created_at"));
					JSONObject userObject = item.optJSONObject("user");
					// A gift without a user object keeps its user unset, and only avatar and
					// nickname are copied into the Master.
					if (userObject != null) {
						Master m = new Master();
						m.setAvatar(userObject.optString("avatar"));
						m.setNickname(userObject.optString("nickname"));
						gi.setUser(m);
					}
					gis.add(gi);
				}
			}
			gl.setItems(gis);
		}
		
		// all_gift is read on its own, apart from items, so either part may be present without the
		// other.
		JSONObject allGiftObject = json.optJSONObject("all_gift");
		if (allGiftObject != null) {
			AllGift allGift = new AllGift();
			allGift.setName(allGiftObject.optString("name"));
			allGift.setUri(allGiftObject.optString("uri"));
			gl.setAllGift(allGift);
		}
		
		return gl;
    }
}
