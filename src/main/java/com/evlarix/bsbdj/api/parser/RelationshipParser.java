/*
 * Builds a NumerologyInfo from a relationship response. The optional "user" and "partner" objects
 * each become a Fate holding fate text and its description. The flat top-level fields fill the
 * key, relationship and jiXing values.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Fate;
import com.evlarix.bsbdj.entity.NumerologyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseRelationship(source);
	}

	public NumerologyInfo parseRelationship(String source) throws JSONException {
		JSONObject jo = new JSONObject(source);
		NumerologyInfo numerology = new NumerologyInfo();
		// Without a user or partner object the matching setter is not called, while the top-level
		// fields below are always set, to empty strings or 0 when missing.
		if (jo.has("user")) {
			JSONObject userValue = jo.optJSONObject("user");
			Fate fate = new Fate();
			fate.setFate(userValue.optString("fate"));
			fate.setFateDesc(userValue.optString("fateDesc"));
			numerology.setUser(fate);
		}
		if (jo.has("partner")) {
			JSONObject partnerValue = jo.optJSONObject("partner");
			Fate fate = new Fate();
			fate.setFate(partnerValue.optString("fate"));
			fate.setFateDesc(partnerValue.optString("fateDesc"));
			numerology.setPartner(fate);
		}
		numerology.setKey(jo.optString("key"));
		numerology.setKeyDescn(jo.optString("keyDescn"));
		numerology.setRelationshipInt(jo.optInt("relationshipInt"));
		numerology.setRelationshipDescn(jo.optString("relationshipDescn"));
		numerology.setRelationshipSlogan(jo.optString("relationshipSlogan"));
		numerology.setJiXing(jo.optString("jiXing"));
		numerology.setJiXingDescn(jo.optString("jiXingDescn"));
		
		return numerology;
	}

}
