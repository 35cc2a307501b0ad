/*
 * Parses a recharge-configuration response into a PayConfig that holds the status, message, time
 * and the list of recharge options.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.PayConfig;
import com.evlarix.bsbdj.entity.PayConfig.RechargeOption;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeConfigParser extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	public PayConfig parseResponse(String s) throws JSONException {
		JSONObject jO = new JSONObject(s);
		PayConfig r = new PayConfig();
		r.setStatus(jO.optInt("status"));
		r.setMsg(jO.optString("msg"));
		r.setTime(jO.optInt("time"));
		JSONArray jsonArray = jO.optJSONArray("recharge_config");
		// Options are set only when recharge_config is an array. A non-object entry still adds an
		// option left as constructed, so list positions stay aligned with the array. default is
		// true only for 1.
		if (jsonArray != null) {
			ArrayList<RechargeOption> options = new ArrayList<>();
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
