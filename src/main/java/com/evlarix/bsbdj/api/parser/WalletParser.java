/*
 * Parses a wallet response into a WalletResult holding the status, channel, message, token and
 * to_token, the wallet time and the recharge options.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.PayConfig;
import com.evlarix.bsbdj.entity.PayConfig.RechargeOption;
import com.evlarix.bsbdj.entity.WalletResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class WalletParser extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {

		return parseResponse(s);
	}

	public WalletResult parseResponse(String s) throws JSONException {
		JSONObject jO = new JSONObject(s);
		WalletResult r = new WalletResult();
		r.setStatus(jO.optInt("status"));
		r.setChannel(jO.optString("channel"));
		r.setMsg(jO.optString("msg"));
		r.setToken(jO.optString("token"));
		r.setToToken(jO.optString("to_token"));
		// wallet_time is read as an int and is 0 when absent.
		r.setWalletTime(jO.optInt("wallet_time"));
		JSONArray jsonArray = jO.optJSONArray("recharge_config");
		// A missing or non-array recharge_config leaves the options unset. A non-object entry adds
		// an option left as constructed, so the list keeps the array's length, and default is true
		// only for an exact 1.
		if (jsonArray != null) {
			ArrayList<RechargeOption> options = new ArrayList<RechargeOption>();
			for (int i = 0; i < jsonArray.length(); i++) {
				RechargeOption option = new PayConfig.RechargeOption();
				JSONObject jsonOption = jsonArray.optJSONObject(i);
				if (jsonOption != null) {
					option.setDefault(jsonOption.optInt("default") == 1);
					option.setNum(jsonOption.optInt("num"));
				}
				options.add(option);
			}
			r.setRechargeOptions(options);
		}
		return r;
	}
}
