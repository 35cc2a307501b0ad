/*
 * Builds a BuddyListResult from a JSON object whose "buddy" array lists contacts, one UserProfile
 * per element. parseBuddyList copies the flat fields directly, then wraps the two address pairs
 * into Address objects and the company and duty into a Job before adding the profile. A response
 * without a "buddy" key yields a result whose buddies were never set.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BuddyListResult;
import com.evlarix.bsbdj.entity.Address;
import com.evlarix.bsbdj.entity.Job;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BuddyListParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseBuddyList(content);
	}

	public BuddyListResult parseBuddyList(String jsonString) throws JSONException {
		BuddyListResult result = new BuddyListResult();
		JSONObject jsonObject = new JSONObject(jsonString);

		if (jsonObject.has("buddy")) {
			JSONArray items = jsonObject.optJSONArray("buddy");
			ArrayList<UserProfile> contacts = new ArrayList<UserProfile>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				UserProfile u = new UserProfile();
				u.setUuid(jo.optString("uuid"));
				u.setName(jo.optString("name"));
				u.setGender(jo.optInt("gender"));
				u.setAvatar(jo.optString("avatar"));
				u.setPhone(jo.optString("phone1"));
				u.addPhone(jo.optString("phone2"));
				u.setAddress(jo.optString("address"));
				u.setWishUri(jo.optString("wishUri"));
				u.setBirthYear(jo.optInt("birth_y"));
				u.setBirthMonth(jo.optInt("birth_m"));
				u.setBirthDay(jo.optInt("birth_d"));
				u.setBirthType(jo.optInt("birth_t"));
				u.setBirthLunar(jo.optInt("birth_l"));
				u.setRemindDays(jo.optInt("birth_remind_days"));
				u.setRemindDouble(jo.optInt("birth_remind_double"));
				u.setWishUri(jo.optString("wishUri"));
				u.setCardUri(jo.optString("cardUri"));
				u.setAstro(jo.optString("astro"));
				u.setShengxiao(jo.optString("shengxiao"));
				u.setShouXing(jo.optString("shouXing"));

				// The raw "address" string was already stored by setAddress. An Address object
				// with its "coord" is attached only when that string is non-empty, so an empty
				// address leaves addressInfo unset even if "coord" is present.
				String address = jo.optString("address", "");
				if (StringUtils.isNotEmpty(address)) {
					Address add = new Address();
					add.setAddress(address);
					add.setCoord(jo.optString("coord"));
					u.setAddressInfo(add);
				}

				// The same rule applies to the hometown: "hometown_address" decides whether an
				// Address with "hometown_coord" is attached.
				address = jo.optString("hometown_address");
				if (StringUtils.isNotEmpty(address)) {
					Address add = new Address();
					add.setAddress(address);
					add.setCoord(jo.optString("hometown_coord"));
					u.setHometownInfo(add);
				}

				u.setEmotionState(jo.optString("emotion_state"));
				// A Job is attached to every profile, even when neither "company" nor "duty" is
				// present. Empty values just leave that Job field unset.
				Job job = new Job();
				String companyName = jo.optString("company");
				if (StringUtils.isNotEmpty(companyName)) {
					job.setCompany(companyName);
				}
				String duty = jo.optString("duty");
				if (StringUtils.isNotEmpty(duty)) {
					job.setDuty(duty);
				}
				u.setJob(job);
				u.setRemark(jo.optString("remark"));
				contacts.add(u);
			}
			result.setBuddies(contacts);
		}
		return result;
	}

}
