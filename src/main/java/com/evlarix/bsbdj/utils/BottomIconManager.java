package com.evlarix.bsbdj.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

/**
 * The icons of the main screen's bottom tabs. The server's config may give pictures for a tab
 * ("bottom_icons": {key: {"normal": url, "selected": url}}) and the link of the activity tab
 * ("activity_url"); without them the tab's own drawable shows its selected state.
 */
public class BottomIconManager {

    private static final BottomIconManager INSTANCE = new BottomIconManager();

    private BottomIconManager() {
    }

    public static BottomIconManager getInstance() {
        return INSTANCE;
    }

    /** The link the activity tab opens, or "" when the config has none. */
    public String getActivityUrl() {
        return UserPrefs.configJson().optString("activity_url", "");
    }

    public void setIcon(ImageView view, boolean selected, String key) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        JSONObject icons = UserPrefs.configJson().optJSONObject("bottom_icons");
        JSONObject icon = icons == null ? null : icons.optJSONObject(key);
        if (icon == null) {
            return;
        }
        String url = icon.optString(selected ? "selected" : "normal", "");
        if (!url.isEmpty()) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }
}
