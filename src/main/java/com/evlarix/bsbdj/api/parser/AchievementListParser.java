/*
 * Turns a JSON response into one Achievement that acts as a container, its items holding an
 * Achievement for each element of the "items" array. parse delegates to parseAchievements, so
 * callers using the generic JsonParser type get the same result.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Achievement;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementListParser extends JsonParser {

    @Override
    public Object parse(String responseJson) throws JSONException {
        return parseAchievements(responseJson);
    }

    /**
     * When "items" is missing or not an array, the container's items are never set. Inside an
     * element, missing text fields become empty strings and a missing status becomes 0, as
     * org.json's opt getters return.
     */
    public Achievement parseAchievements(String responseJson) throws JSONException {
        ArrayList<Achievement> list = new ArrayList<Achievement>();
        Achievement  result  =new Achievement();
        JSONObject json = new JSONObject(responseJson);
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject achievementJSONObject = array.optJSONObject(i);
                Achievement achievement = new Achievement();
                achievement.setAchieve(achievementJSONObject.optString("achieve"));
                achievement.setName(achievementJSONObject.optString("name"));
                achievement.setCondition(achievementJSONObject.optString("condition"));
                achievement.setResult(achievementJSONObject.optString("result"));
                achievement.setAchieve(achievementJSONObject.optString("achieve"));
                achievement.setStatus(achievementJSONObject.optInt("status"));
                achievement.setImage(achievementJSONObject.optString("image"));
                list.add(achievement);
            }
            result.setItems(list);
        }
        return result;
    }
}
