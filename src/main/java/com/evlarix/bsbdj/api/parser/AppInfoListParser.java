/*
 * Parses a top-level JSON array of app descriptions into an AppInfoList holding one AppInfo per
 * element, in array order.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.AppInfoList;
import com.evlarix.bsbdj.entity.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoListParser extends JsonParser {

    @Override
    public Object parse(String responseJson) throws JSONException {
        return parseAppInfoList(responseJson);
    }

    /**
     * Uses the strict get getters, so a missing key or a non-integer version throws JSONException
     * and no partial list is returned.
     */
    public AppInfoList parseAppInfoList(String resp) throws JSONException {
        AppInfoList list = new AppInfoList();
        JSONArray array = new JSONArray(resp);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AppInfo info = new AppInfo();
            info.setName(json.getString("name"));
            info.setDesc(json.getString("desc"));
            info.setPackageName(json.getString("package"));
            info.setVersion(json.getInt("version"));
            info.setUrl(json.getString("url"));
            list.add(info);
        }
        return list;
    }
}
