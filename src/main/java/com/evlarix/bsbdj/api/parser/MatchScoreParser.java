/*
 * Reads a compatibility result from a flat JSON object into an AstroMatch: four integer scores for
 * friendship, love, marriage and family, and three description strings. Missing or non-numeric
 * scores become 0 and missing descriptions an empty string, so only malformed JSON makes
 * parseMatchScore throw.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.AstroMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchScoreParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseMatchScore(content);
	}

	public AstroMatch parseMatchScore(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		AstroMatch match = new AstroMatch();
		match.setFriendshipValue(jsonObject.optInt("friendship_value"));
		match.setLoveValue(jsonObject.optInt("love_value"));
		match.setMarriageValue(jsonObject.optInt("marriage_value"));
		match.setFamilyValue(jsonObject.optInt("family_value"));
		match.setStarDesc(jsonObject.optString("star_desc"));
		match.setFateDesc(jsonObject.optString("fate_desc"));
		match.setLoveDesc(jsonObject.optString("love_desc"));
		return match;
	}

}
