/*
 * Builds a BuddyDetail from a birthday-card JSON response in one pass over three optional
 * sections: the user's profile, a moment list of cards and the share parameters. The top-level
 * "makeCardUri" string is stored as the remark. Each section is read only when its key is present,
 * so the fields for an absent section stay as the BuddyDetail constructor leaves them.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BuddyDetail;
import com.evlarix.bsbdj.entity.BuddyExtra;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BirthdayCardParser extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	public BuddyDetail parseResponse(String s) throws JSONException {
		BuddyDetail response = new BuddyDetail();

		JSONObject jsonObject = new JSONObject(s);
		response.setRemark(jsonObject.optString("makeCardUri"));

		// parse user info
		if (jsonObject.has("userInfo")) {
			// userInfo must be an object when present, because optJSONObject returns null for any
			// other type and the next lines dereference obj.
			JSONObject obj = jsonObject.optJSONObject("userInfo");
			UserProfile userProfile = new UserProfile();
			userProfile.setAvatar(obj.optString("avatar"));
			userProfile.setNickname(obj.optString("nickname"));
			userProfile.setDayLabel(obj.optString("day_label"));
			userProfile.setAstro(obj.optString("astro"));
			userProfile.setWishMsg(obj.optString("wish_msg"));
			userProfile.setUuid(obj.optString("uuid"));
			userProfile.setPhone(obj.optString("phone"));
			// Each flag is true only for an exact integer 1. An is_today_birthday of 1 sets muted
			// to true, while 0, 2 or a missing key set it to false; is_shou_xing sets friend the
			// same way.
			response.setMuted(obj.optInt("is_today_birthday") == 1);
			response.setFriend(obj.optInt("is_shou_xing") == 1);
			response.setBuddy(userProfile);
		}

		// parse card list
		if (jsonObject.has("momentList")) {
			JSONArray array = jsonObject.optJSONArray("momentList");
			// An empty momentList leaves extras unset rather than storing an empty list. Each
			// element must be an object, or itemJson is null and the first optInt call fails.
			if (array != null && array.length() > 0) {
				ArrayList<BuddyExtra> extras = new ArrayList<BuddyExtra>();
				for (int i = 0; i < array.length(); i++) {
					BuddyExtra extra = new BuddyExtra();
					JSONObject itemJson = array.optJSONObject(i);
					extra.setType(itemJson.optInt("type"));
					extra.setBlessingTitle(itemJson
							.optString("blessing_title"));
					extra.setBlessingContent(itemJson
							.optString("blessing_content"));
					extra.setRedpacketTitle(itemJson
							.optString("redpacket_title"));
					extra.setRedpacketAmount(itemJson
							.optString("redpacket_amount"));
					extra.setCardTitle(itemJson.optString("card_title"));
					extra.setCardImage(itemJson.optString("card_image"));
					extra.setCardUri(itemJson.optString("card_uri"));
					extra.setAvatar(itemJson.optString("avatar"));
					extra.setNickname(itemJson.optString("nickname"));
					extra.setAlertTitle(itemJson.optString("alert_title"));

					extras.add(extra);
				}
				response.setExtras(extras);
			}
		}

		// shareParams must be an object when present; the mini-program path and user name are
		// copied over as plain strings.
		if (jsonObject.has("shareParams")) {
			JSONObject object = jsonObject.optJSONObject("shareParams");
			ShareContent shareContent = new ShareContent();
			shareContent.setUrl(object.optString("url"));
			shareContent.setTitle(object.optString("title"));
			shareContent.setThumbUrl(object.optString("thumbUrl"));
			shareContent
			.setMiniProgramPath(object.optString("miniProgramPath"));
			shareContent.setMiniProgramUserName(object
					.optString("miniProgramUserName"));
			response.setSettings(shareContent);
		}

		return response;
	}
}
