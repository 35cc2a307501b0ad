/*
 * Reads an astrology record from the "data" object of a response into AstroInfo. Each entry of its
 * optional "detail" array becomes an AstroPersonality, whose three string lists are filled through
 * parseStringArray. parse simply delegates to parseAstro.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.AstroPersonality;
import com.evlarix.bsbdj.entity.AstroInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class AstroParser extends JsonParser {

	@Override
	public Object parse(String responseJson) throws JSONException {
		return parseAstro(responseJson);
	}

	/**
	 * Details are set only when "detail" is a non-empty array. Otherwise the result keeps the
	 * default that the AstroInfo constructor gives.
	 */
	public AstroInfo parseAstro(String responseJson) throws JSONException {
		AstroInfo result = new AstroInfo();
		JSONObject jo = new JSONObject(responseJson);
		JSONObject data = jo.optJSONObject("data");
		result.setRecord(data.optString("record"));
		result.setAstroName(data.optString("astro_name"));
		result.setBirthday(data.optString("birthday"));
		result.setCharacter(data.optString("character"));
		if (data.has("detail")) {
			JSONArray array = data.optJSONArray("detail");
			if (array != null && array.length() > 0) {
				ArrayList<AstroPersonality> details = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					AstroPersonality personality = new AstroPersonality();
					JSONObject dataObject = array.optJSONObject(i);
					personality.setId(dataObject.optInt("id"));
					personality.setPersonality(dataObject.optString("personality"));
					personality.setDescribe(dataObject.optString("describe"));
					personality.setPersonalityImage(dataObject.optString("personality_image"));
					personality.setColor(dataObject.optString("color"));
					// Each list is set only when its key is present. A present key holding a
					// non-array still yields an empty list, because optJSONArray returns null and
					// parseStringArray maps that to an empty list.
					if (dataObject.has("personality_desc"))
						personality.setPersonalityDesc(parseStringArray(dataObject.optJSONArray("personality_desc")));
					if (dataObject.has("advantages"))
						personality.setAdvantages(parseStringArray(dataObject.optJSONArray("advantages")));
					if (dataObject.has("disadvantages"))
						personality.setDisadvantages(parseStringArray(dataObject.optJSONArray("disadvantages")));
					details.add(personality);
				}
				result.setDetails(details);
			}
		}
		return result;
	}

	/**
	 * Never returns null, so callers can iterate the result directly. Elements that are not
	 * strings are converted by optString.
	 */
	private ArrayList<String> parseStringArray(JSONArray array) {
		ArrayList<String> res = new ArrayList<>();
		if (array == null || array.length() == 0) {
			return res;
		}
		for (int i = 0; i < array.length(); i++) {
			res.add(array.optString(i));
		}
		return res;
	}
}
