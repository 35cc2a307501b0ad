/*
 * Reads the app configuration JSON into an AppConfig, where each top-level section is optional and
 * maps to its own entity: notice counters, a square spec with items, a forecast entry, an alert
 * with actions, and the geo and is_venus flags. Notice entries are applied by reflection, so each
 * key must match a pair of setters on Notice; for a key with no matching setter the exception is
 * printed and parsing goes on.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.AppConfig;
import com.evlarix.bsbdj.entity.Alert;
import com.evlarix.bsbdj.entity.AlertAction;
import com.evlarix.bsbdj.entity.Forecast;
import com.evlarix.bsbdj.entity.Notice;
import com.evlarix.bsbdj.entity.SquareItem;
import com.evlarix.bsbdj.entity.SquareSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseConfig(source);
	}
	
	public AppConfig parseConfig(String source) throws JSONException {
		JSONObject jo = new JSONObject(source);
		AppConfig config = new AppConfig();
		
		// enableGeo defaults to 1, so geolocation stays on unless the field is present with a
		// value other than 1.
		int geoEnabled = jo.optInt("enableGeo", 1);
		if (geoEnabled == 1) {
			config.setGeoEnabled(true);
		} else {
			config.setGeoEnabled(false);
		}
		if (jo.has("notice")) {
			JSONArray arr = jo.optJSONArray("notice");
			Notice notice = new Notice();
			
			if (arr != null) {
				JSONObject j0;
				String k;
				int d;
				int c;
				for (int i = 0, len = arr.length(); i < len; i++) {
					// getJSONObject throws JSONException for a non-object entry, which ends the
					// whole parse, unlike the opt calls elsewhere.
					j0 = arr.getJSONObject(i);
					k = j0.optString("key");
					d = j0.optInt("dot");
					c = j0.optInt("count");
					// For example, key "chat" with dot 1 and count 5 calls setChatDot(1) and then
					// setChatCount(5).
					setNoticeValues(notice, k, d, c);
				}
			}
			config.setNotice(notice);
		}
		if (jo.has("squarespec")) {
			SquareSpec square = new SquareSpec();
			JSONObject jsonObject = jo.optJSONObject("squarespec");
			square.setPriority(jsonObject.optInt("priority"));
			square.setTitle(jsonObject.optString("title"));
			square.setSubtitle(jsonObject.optString("subtitle"));
			JSONArray array = jsonObject.optJSONArray("items");
			if (array != null) {
				ArrayList<SquareItem> squareItems = new ArrayList<SquareItem>();
				for (int i = 0; i < array.length(); i++) {
					SquareItem item = new SquareItem();
					// jsonObject is rebound to each item; the squarespec fields were already read
					// above.
					jsonObject = array.optJSONObject(i);
					JSONObject content = jsonObject.optJSONObject("content");
					if (content != null) {
						item.setH1(content.optString("h1"));
						item.setPic(content.optString("pic"));
					}
					item.setUri(jsonObject.optString("uri"));
					squareItems.add(item);
				}
				square.setItems(squareItems);
			}
			config.setSquareSpec(square);
		}
		if (jo.has("forcast")) {
			JSONObject forecastJo = jo.optJSONObject("forcast");
			Forecast forecast = new Forecast();
			// subtitle is read as an int, so a text subtitle yields 0.
			forecast.setSubtitle(forecastJo.optInt("subtitle"));
			forecast.setTitle(forecastJo.optString("title"));
			forecast.setPriority(forecastJo.optInt("priority"));
			forecast.setUri(forecastJo.optString("uri"));
			config.setForecast(forecast);
		}
		if (jo.has("alert")) {
			JSONObject alertJo = jo.optJSONObject("alert");
			Alert alert = new Alert();
			alert.setDescription(alertJo.optString("description"));
			alert.setTitle(alertJo.optString("title"));
			JSONArray array = alertJo.optJSONArray("action");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject actionJo = array.optJSONObject(i);
					AlertAction action = new AlertAction();
					action.setUri(actionJo.optString("uri"));
					action.setLabel(actionJo.optString("label"));
					// The first action goes to setFirstAction and every later one to addAction, so
					// JSON order decides which action is set as the first.
					if (i == 0) {
						alert.setFirstAction(action);
					} else {
						alert.addAction(action);
					}
					
				}
			}
			config.setAlert(alert);
		}
		
		if (jo.has("is_venus")) {
			// The default 1 applies only when is_venus exists but isn't numeric; a missing key
			// leaves AppConfig's own value.
			config.setIsVenus(jo.optInt("is_venus", 1));
		}
		
		return config;
	}
	
	// Calls the Notice setters named after the key: set<Key>Dot and set<Key>Count.
	private void setNoticeValues(Notice notice, String key, int dot, int count) {
		Class<?> clazz = notice.getClass();
		try {
			// getDeclaredMethod finds only methods declared on Notice itself, not inherited ones;
			// if the Dot setter is missing, the Count setter is not tried.
			Method method = clazz.getDeclaredMethod("set" + capitalize(key) + "Dot", int.class);
			method.invoke(notice, dot);
			Method method2 = clazz.getDeclaredMethod("set" + capitalize(key) + "Count", int.class);
			method2.invoke(notice, count);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty key, which optString also returns when "key" is missing, makes substring throw
	 * StringIndexOutOfBoundsException, and setNoticeValues does not catch it.
	 */
	private static String capitalize(String s) {
	    return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

}
