package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ConfigInfo;
import com.evlarix.bsbdj.entity.DialogButton;
import com.evlarix.bsbdj.entity.FestivalInfo;
import com.evlarix.bsbdj.entity.NotifyDialogInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start config: {"festivals": [festival as in festival.json], "notify_dialog": {"title",
 * "content", "first_button": {"text", "uri"}, "second_button": {...}}, "config_data": {...}}.
 * Every part may be missing.
 */
public class ConfigInfoParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseConfig(json);
    }

    public ConfigInfo parseConfig(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        ConfigInfo info = new ConfigInfo();
        ArrayList<FestivalInfo> festivals = new ArrayList<FestivalInfo>();
        JSONArray items = o.optJSONArray("festivals");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject f = items.optJSONObject(i);
            if (f == null) {
                continue;
            }
            FestivalInfo festival = new FestivalInfo();
            festival.setName(f.optString("name"));
            festival.setDate(f.optString("date"));
            festival.setLunarText(f.optString("lunar_text"));
            festival.setOrigin(f.optString("origin"));
            festival.setGood(f.optString("good"));
            festival.setBad(f.optString("bad"));
            festival.setBackgroundUrl(f.optString("bg_url"));
            festivals.add(festival);
        }
        info.setFestivals(festivals);

        JSONObject d = o.optJSONObject("notify_dialog");
        if (d != null) {
            NotifyDialogInfo dialog = new NotifyDialogInfo();
            dialog.setTitle(d.optString("title"));
            dialog.setContent(d.optString("content"));
            dialog.setFirstButton(parseButton(d.optJSONObject("first_button")));
            dialog.setSecondButton(parseButton(d.optJSONObject("second_button")));
            info.setNotifyDialog(dialog);
        }

        Object data = o.opt("config_data");
        if (data != null && data != JSONObject.NULL) {
            info.setConfigData(data.toString());
        }
        return info;
    }

    private static DialogButton parseButton(JSONObject b) {
        if (b == null) {
            return null;
        }
        DialogButton button = new DialogButton();
        button.setText(b.optString("text"));
        button.setUri(b.optString("uri"));
        return button;
    }
}
