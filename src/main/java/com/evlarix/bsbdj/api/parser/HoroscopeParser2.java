/*
 * Maps a single flat JSON object of birth-day information into one BaikeEntry wrapped in a
 * BaikeResp. Every value is read from the top level, with no nested objects or arrays. Missing
 * string keys become an empty string and missing id keys become 0, so parsing fails only when the
 * input is not a JSON object.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BaikeResp;
import com.evlarix.bsbdj.entity.BaikeEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeParser2 extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseHoroscope(content);
	}

	public BaikeResp parseHoroscope(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		BaikeResp result = new BaikeResp();
		BaikeEntry entry = new BaikeEntry();
		entry.setBirthTitle(jsonObject.optString("birth_title"));
		entry.setBirthDesc(jsonObject.optString("birth_desc"));
		// The three ids ("zodiac_id", "astro_id", "color_id") are read as ints and paired with
		// name and description strings. A non-numeric id string also yields 0.
		entry.setZodiacId(jsonObject.optInt("zodiac_id"));
		entry.setZodiacName(jsonObject.optString("zodiac_name"));
		entry.setZodiacDesc(jsonObject.optString("zodiac_desc"));
		entry.setAstroId(jsonObject.optInt("astro_id"));
		entry.setAstroName(jsonObject.optString("astro_name"));
		entry.setAstroDesc(jsonObject.optString("astro_desc"));
		entry.setColorId(jsonObject.optInt("color_id"));
		entry.setColorName(jsonObject.optString("color_name"));
		entry.setColorDesc(jsonObject.optString("color_desc"));
		entry.setFlower(jsonObject.optString("flower"));
		entry.setFlowerWords(jsonObject.optString("flower_words"));
		entry.setFlowerProverb(jsonObject.optString("flower_proverb"));
		entry.setFlowerDivining(jsonObject.optString("flower_divining"));
		entry.setTaroDesc(jsonObject.optString("taro_desc"));
		entry.setHealth(jsonObject.optString("health"));
		entry.setAdvise(jsonObject.optString("advise"));
		entry.setDisadvantage(jsonObject.optString("disadvantage"));
		entry.setAdvantage(jsonObject.optString("advantage"));
		entry.setLuckyNumStar(jsonObject.optString("lucky_num_star"));
		entry.setAphorism(jsonObject.optString("aphorism"));
		entry.setFamous(jsonObject.optString("famous"));
		result.setEntry(entry);
		return result;
	}

}
