/*
 * Turns a JSON array of app records into an AppList, one AppItem per element in array order; parse
 * delegates to parseApps.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.AppList;
import com.evlarix.bsbdj.entity.AppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException{
        return parseApps(result);
    }

    public AppList parseApps(String result) throws JSONException{
        AppList list = new AppList();

        JSONArray json = new JSONArray(result);
        // The clock is read once and bumped per element, so apps read at 1000 get times 1000,
        // 1001, 1002 in array order.
        long time = System.currentTimeMillis();
        for(int i = 0; i < json.length(); i++){
            JSONObject j = (JSONObject) json.get(i);
            AppItem app = new AppItem();
            app.setTime(time++);
            // getString throws JSONException when name, img, target or brief is absent, failing
            // the whole parse; package alone falls back to an empty string.
            app.setName(j.getString("name"));
            app.setImg(j.getString("img"));
            app.setTarget(j.getString("target"));
            app.setBrief(j.getString("brief"));
            app.setPackageName(j.optString("package"));
            list.addApp(app);
        }

        return list;
    }

}
