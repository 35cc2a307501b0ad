package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.BannerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the newest app version into a BannerInfo, as the update screens read it: count is the
 * version code, link the change notes, image url the download url, labels the package names.
 */
public class VersionParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseVersion(json);
    }

    public BannerInfo parseVersion(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        BannerInfo info = new BannerInfo();
        info.setTitle(obj.optString("name"));
        info.setDescription(obj.optString("desc"));
        info.setCount(obj.optInt("ver"));
        info.setLink(obj.optString("changes"));
        info.setImageUrl(obj.optString("url"));
        JSONArray packages = obj.optJSONArray("packages");
        if (packages != null) {
            for (int i = 0; i < packages.length(); i++) {
                info.addLabel(packages.optString(i));
            }
        }
        return info;
    }
}
