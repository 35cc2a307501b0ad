/*
 * Turns a JSON response into a single UserProfile by reading each field from the nested "buddy"
 * object. parse is the generic entry point and simply delegates to parseBuddy, so both give the
 * same result. Malformed JSON throws JSONException from the JSONObject constructor, while a
 * missing or non-object "buddy" gives a blank profile instead of an error.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.entity.Address;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.Job;
import com.evlarix.bsbdj.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BuddyParser extends JsonParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseBuddy(response);
	}

	public BirthdayEntry parseBuddy(String response) throws JSONException {
		// Created before any parsing, so this blank object is what the caller receives when
		// "buddy" is absent.
		BirthdayEntry buddy = new UserProfile();

		JSONObject rootObject = new JSONObject(response);
		JSONObject buddyObject = rootObject.optJSONObject("buddy");

		// Below, optString yields an empty string and optInt yields 0 for missing keys, so absent
		// fields come through as empty or zero rather than null.
		if (buddyObject != null) {
			buddy.setUuid(buddyObject.optString("uuid"));
			buddy.setName(buddyObject.optString("name"));

			buddy.setGender(buddyObject.optInt("gender"));
			buddy.setAvatar(buddyObject.optString("avatar"));

			// Both phone slots are always passed on; a missing key adds an empty string.
			buddy.addPhone(buddyObject.optString("phone1"));
			buddy.addPhone(buddyObject.optString("phone2"));

			buddy.setAddress(buddyObject.optString("address"));
			
			buddy.setWishUri((buddyObject.optString("wishUri")));
			buddy.setBirthYear(buddyObject.optInt("birth_y"));
			buddy.setBirthMonth(buddyObject.optInt("birth_m"));
			buddy.setBirthDay(buddyObject.optInt("birth_d"));

			buddy.setBirthTime(buddyObject.optInt("birth_t"));
			buddy.setBirthLunar(buddyObject.optInt("birth_l"));

			buddy.setRemindDays(buddyObject.optInt("birth_remind_days"));
			buddy.setRemindDouble(buddyObject.optInt("birth_remind_double"));

			buddy.setWishUri(buddyObject.optString("wishUri"));
			buddy.setCardUri(buddyObject.optString("cardUri"));

			buddy.setAstro(buddyObject.optString("astro"));

			buddy.setShengxiao(buddyObject.optString("shengxiao"));
			buddy.setShouXing(buddyObject.optString("shouXing"));
			buddy.setDays(buddyObject.optInt("days"));

			// A location object is attached only when the address text is non-empty; its
			// coordinate string may still be empty.
			String address = buddyObject.optString("address", "");
			if(StringUtils.isNotEmpty(address)){
				Address addr = new Address();
				addr.setAddress(address);
				addr.setCoord(buddyObject.optString("coord"));
				buddy.setLocation(addr);
			}
			
			
 
			String hometownAddress = buddyObject.optString("hometown_address");
			if(StringUtils.isNotEmpty(hometownAddress)){
				Address addr = new Address();
				addr.setAddress(hometownAddress);
				addr.setCoord(buddyObject.optString("hometown_coord"));
				buddy.setHometown(addr);
			}

			buddy.setEmotionState(buddyObject.optString("emotion_state"));

			// A Job is always attached, even when company and duty are both missing; each of the
			// two is set only when present, leaving the Job's own defaults otherwise.
			Job job = new Job();
			String company = buddyObject.optString("company");
			if (StringUtils.isNotEmpty(company)){
				job.setCompany(company);

			}
			String duty = buddyObject.optString("duty");
			if (StringUtils.isNotEmpty(duty)){
				job.setDuty(duty);

			}
			buddy.setJob(job);

			buddy.setRemark(buddyObject.optString("remark"));

		}
		return buddy;
	}
}
