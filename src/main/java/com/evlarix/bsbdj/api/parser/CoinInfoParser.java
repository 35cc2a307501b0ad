/*
 * Turns a coin-info JSON object string into a CoinInfo by copying five top-level fields. parse
 * forwards to parseCoinInfo, and a malformed string reaches the caller as a JSONException.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.CoinInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinInfoParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseCoinInfo(in);
    }

    public CoinInfo parseCoinInfo(String in) throws JSONException {
		CoinInfo coinInfo = new CoinInfo();
		JSONObject jsonObject = new JSONObject(in);
		
		coinInfo.setCoinNum(jsonObject.optString("coin_num"));
		coinInfo.setLuckycoinAddress(jsonObject.optString("luckycoin_address"));
		// Only an is_show of exactly 1 marks the info as shown, so a missing field, 0 or any other
		// number gives false.
		coinInfo.setShow(jsonObject.optInt("is_show") == 1);
		coinInfo.setTodayAccount(jsonObject.optString("today_account"));
		coinInfo.setSign(jsonObject.optInt("is_sign"));
		
		return coinInfo;
	}
}
