/*
 * Parses a payment-method response into PayMethods. It keeps the raw string, a top-level
 * expirationTime, and one PayMethod per methods entry, each with a name, an expiration and a
 * warning flag and message.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.PayMethod;
import com.evlarix.bsbdj.entity.PayMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodsParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parsePayMethods(in);
    }

	public PayMethods parsePayMethods(String in) throws JSONException {
		PayMethods ret = new PayMethods();
		JSONObject json = new JSONObject(in);
		// ret keeps the unparsed input string next to the parsed fields.
		ret.setRaw(in);
		long expirationTime = json.optLong("expirationTime");
		ret.setExpirationTime(expirationTime);
		JSONArray ma = json.optJSONArray("methods");
		if (ma != null) {
		
			ArrayList<PayMethod> methods = new ArrayList<>();
			for (int i = 0; i < ma.length(); i++) {
				JSONObject mj = ma.optJSONObject(i);
				PayMethod m = new PayMethod();
				m.setName(mj.optString("name"));
				m.setExpirationTime(mj.optLong("expirationTime", 0));
				// A method without its own expirationTime, or with 0, takes the top-level value.
				// For example, top level 500 and method 0 gives the method 500.
				if (m.getExpirationTime() == 0) {
					m.setExpirationTime(expirationTime);
				}
				// warnUser is true only for the value 1.
				m.setWarnUser(mj.optInt("warnUser") == 1);
				m.setWarnMessage(mj.optString("warnMessage"));
				methods.add(m);
			}
			ret.setMethods(methods);
		}
		
		return ret;
	}
}
