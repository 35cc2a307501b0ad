/*
 * Builds a BannerResponse from the JSON "items" array, turning each entry into a Banner. The
 * aspect ratio comes from the first entry only. Entries flagged show_one are checked against
 * UserPrefs, so one-time banners the user has hidden are dropped from the list.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BannerResponse;
import com.evlarix.bsbdj.entity.Banner;
import com.evlarix.bsbdj.utils.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseBanner(source);
	}

	public BannerResponse parseBanner(String source) throws JSONException {
		BannerResponse response = new BannerResponse();
		JSONObject jo = new JSONObject(source);
		if (jo.has("items")) {
			JSONArray array = jo.optJSONArray("items");
			if (array != null && array.length() > 0) {
				ArrayList<Banner> list = new ArrayList<Banner>();
				for (int i = 0; i < array.length(); i++) {
					jo = array.optJSONObject(i);
					// Only the first item's hw_rate sets the response ratio, and later items'
					// values are ignored; a missing hw_rate gives NaN from optDouble.
					if (i == 0) {
						response.setRatio(jo.optDouble("hw_rate"));
					}
					Banner b = new Banner();
					b.setId(jo.optInt("id"));
					b.setUri(jo.optString("uri"));
					b.setImgUrl(jo.optString("img_url"));
					// Only a show_one of exactly 1 marks a one-time banner; 0, 2 or a missing
					// field all count as not one-time.
					b.setShowOne(jo.optInt("show_one") == 1 ? true : false);
					// Banners shown only once are skipped after the user has hidden them
					if (!b.isShowOne() || !UserPrefs.isItemDismissed(b.getId()+"")
) {
						list.add(b);
					}
				}
				response.setBanners(list);
			}
		}
		return response;
	}

}
