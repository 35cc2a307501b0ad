/*
 * Flattens the top-level keys of a JSON object into an ApiResponse that also keeps the raw string.
 * parse cannot throw, because parseKeyValues swallows JSON errors.
 */
package com.evlarix.bsbdj.api.parser;

import android.text.TextUtils;

import com.evlarix.bsbdj.api.ApiResponse;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueParser extends JsonParser<ApiResponse> {

	@Override
	public ApiResponse parse(String content) {
		return parseKeyValues(content);
	}

	public ApiResponse parseKeyValues(String jsonString) {
		ApiResponse resp = new ApiResponse(jsonString);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<?> nameIt = jsonObject.keys();
			while (nameIt.hasNext()) {
				String key = nameIt.next().toString();
				// optString turns non-string values into text, and empty values are skipped:
				// {"a":1,"b":""} stores only a → "1".
				String value = jsonObject.optString(key);
				if (!TextUtils.isEmpty(value)) {
					resp.put(key, value);
				}
			}
		} catch (JSONException e) {
			// malformed JSON: the response keeps only the raw string
		}
		return resp;
	}

}
