/*
 * Reads a WeChat user-info JSON object into a WeixinUserInfo; missing optional fields become empty
 * strings or 0.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.WeixinUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUserParser extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	public WeixinUserInfo parseResponse(String s) throws JSONException {
		WeixinUserInfo userInfo = new WeixinUserInfo();
		JSONObject jObject = new JSONObject(s);
		userInfo.setNickname(jObject.optString("nickname"));
		userInfo.setOpenid(jObject.optString("openid"));
		userInfo.setSex(jObject.optInt("sex"));
		userInfo.setProvince(jObject.optString("province"));
		userInfo.setCity(jObject.optString("city"));
		userInfo.setCountry(jObject.optString("country"));
		userInfo.setHeadImgUrl(jObject.optString("headimgurl"));
		// unionid is the only required field: getString throws JSONException when it is missing,
		// so the whole parse fails.
		userInfo.setUnionId(jObject.getString("unionid"));
		return userInfo;
	}
}
