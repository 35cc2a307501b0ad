/*
 * Converts a JSON countdown listing into a CardListResp of Countdown objects. parseCountdownList
 * reads each element of "items" into a Countdown, keeping array order. When an element has a
 * "detail" object, it builds a CountdownDetail with its two string lists and attaches it.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CardListResp;
import com.evlarix.bsbdj.entity.Countdown;
import com.evlarix.bsbdj.entity.CountdownDetail;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CountdownListParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseCountdownList(content);
	}

	public CardListResp parseCountdownList(String jsonString) throws JSONException {
		CardListResp result = new CardListResp();
		JSONObject jsonObject = new JSONObject(jsonString);
		if (jsonObject.has("items")) {
			JSONArray items = jsonObject.optJSONArray("items");
			// An empty "items" array is handled like a missing one: setItems is never called for
			// it.
			if (items != null && items.length() > 0) {
				ArrayList<Countdown> countdowns = new ArrayList<Countdown>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject jo = items.optJSONObject(i);
					Countdown countdown = new Countdown();
					countdown.setImg(jo.optString("img"));
					countdown.setTitle(jo.optString("title"));
					countdown.setBirthLunar(jo.optInt("birth_l"));
					countdown.setColor(jo.optString("color"));
					// "days" is read as a string, so a numeric 12 in the JSON becomes "12".
					countdown.setDays(jo.optString("days"));
					countdown.setUnit(jo.optString("unit"));
					countdown.setDate(jo.optString("dt"));
					countdown.setUri(jo.optString("uri"));
					countdown.setWeekday(jo.optString("weekday"));
					if (jo.has("detail")) {
						JSONObject detailObject = jo.optJSONObject("detail");
						CountdownDetail detail = new CountdownDetail();
						detail.setTitle(detailObject.optString("title"));
						detail.setDate(detailObject.optString("dt"));
						detail.setLabel(detailObject.optString("label"));
						detail.setDays(detailObject.optString("days"));
						detail.setUnit(detailObject.optString("unit"));
						detail.setBig(detailObject.optString("big"));
						detail.setId(detailObject.optString("id"));
						// Each "small" element is converted with optString, so a number such as 3
						// becomes "3". A missing "small" key leaves the detail's list unset.
						if (detailObject.has("small")) {
							JSONArray items2 = detailObject.optJSONArray("small");
							ArrayList<String> sm = new ArrayList<String>();
							for (int k = 0; k < items2.length(); k++) {
								sm.add(items2.optString(k));
							}
							detail.setSmall(sm);
						}
						
						// Entries under "backgrouds" are copied in order into the detail's
						// backgrounds list. Without that key the list is not set.
						if (detailObject.has("backgrouds")) {
							JSONArray items2 = detailObject.optJSONArray("backgrouds");
							ArrayList<String> bg = new ArrayList<String>();
							for (int k = 0; k < items2.length(); k++) {
								bg.add(items2.optString(k));
							}
							detail.setBackgrounds(bg);
						}
						countdown.setDetail(detail);
					}
					
					countdowns.add(countdown);
				}
				result.setItems(countdowns);
			}
		}
		return result;

	}
}
