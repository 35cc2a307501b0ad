/*
 * Reads a recharge response into a LiveRoomInfo. Status, price, time, channel and message come
 * from the top level, plus one RechargeOption per recharge_config entry.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.LiveRoomInfo;
import com.evlarix.bsbdj.entity.PayConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseRecharge(in);
    }

    public LiveRoomInfo parseRecharge(String in) throws JSONException {
		JSONObject jo = new JSONObject(in);
		LiveRoomInfo liveRoomInfo = new LiveRoomInfo();
		liveRoomInfo.setStatus(jo.optString("status"));
		liveRoomInfo.setPrice(jo.optInt("price"));
		liveRoomInfo.setTime(jo.optInt("time"));
		liveRoomInfo.setChannel(jo.optString("channel"));
		liveRoomInfo.setMsg(jo.optString("msg"));
		JSONArray array = jo.optJSONArray("recharge_config");
		if (array != null) {
			ArrayList<PayConfig.RechargeOption> rechargeOptions = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				PayConfig.RechargeOption rechargeOption = new PayConfig.RechargeOption();
				JSONObject object = array.optJSONObject(i);
				// A non-object entry still adds a RechargeOption, left with its default values, so
				// the option list keeps one slot per array element.
				if (object != null) {
					// An option is the default only when default equals 1, and num falls back to
					// 0.
					rechargeOption.setDefault(object.optInt("default") == 1);
					rechargeOption.setNum(object.optInt("num"));
				}
				rechargeOptions.add(rechargeOption);
			}
			liveRoomInfo.setRechargeOptions(rechargeOptions);
		}
		return liveRoomInfo;
    }
}
