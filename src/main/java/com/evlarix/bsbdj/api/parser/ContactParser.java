/*
 * Parses a top-level JSON array of contact records into a BirthdayMsgResponse, adding one
 * BirthdayMessage per element in array order. Each field is copied with an opt getter, so missing
 * fields become 0, 0L or an empty string.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BirthdayMsgResponse;
import com.evlarix.bsbdj.entity.BirthdayMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseContacts(source);
	}
	
	public BirthdayMsgResponse parseContacts(String source) throws JSONException {
		BirthdayMsgResponse response = new BirthdayMsgResponse();
	    // The source must be a JSON array, not an object; anything else makes the constructor
	    // throw JSONException.
	    JSONArray array = new JSONArray(source);
	    JSONObject jo;
	    int len = array.length();
	    for (int i = 0; i < len; i++) {
		    // getJSONObject throws on a non-object element, so one bad entry fails the whole
		    // response instead of being skipped.
		    jo = array.getJSONObject(i);
		    BirthdayMessage bm = new BirthdayMessage();
		    bm.setId(jo.optInt("id"));
		    bm.setType(jo.optInt("type"));
		    bm.setName(jo.optString("name"));
		    bm.setAvatar(jo.optString("avatar"));
		    bm.setPhone(jo.optString("phone"));
		    bm.setHashedNumber(jo.optString("hashed_number"));
		    bm.setGender(jo.optInt("gender"));
		    bm.setBirthY(jo.optInt("birth_y"));
		    bm.setBirthM(jo.optInt("birth_m"));
		    bm.setBirthD(jo.optInt("birth_d"));
		    bm.setBirthIsLunar(jo.optInt("birth_is_lunar"));
		    bm.setAddTime(jo.optLong("add_time"));
		    bm.setStatus(jo.optInt("status"));
		    bm.setSrc(jo.optString("src")); 
		    bm.setMsg(jo.optString("msg"));
		    bm.setSrcIndex(jo.optInt("srcIndex"));
		    bm.setOpenId(jo.optString("openId"));
		    response.add(bm);
	    }
		return response;
	}

}
