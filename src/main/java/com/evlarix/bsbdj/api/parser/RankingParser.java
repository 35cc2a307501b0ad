/*
 * Parses a ranking response into a RankingResult with two lists: the current tabs, each holding
 * ranked items with a user, and last week's items. parse delegates to parseRanking, which hands
 * the current and last_week arrays to parseTabs and parseLastWeek. Both helpers handle missing
 * data at each level by substituting empty lists or default-constructed objects instead of
 * throwing.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.RankingResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseRanking(result);
    }

    public RankingResult parseRanking(String result) throws JSONException {
        RankingResult r = new RankingResult();

        JSONObject json = new JSONObject(result);

        // optJSONArray yields null when a key is absent or not an array, and each helper then
        // returns an empty list, so both lists are set even for a bare {}.
        r.setCurrent(parseTabs(json.optJSONArray("current")));
        r.setLastWeek(parseLastWeek(json.optJSONArray("last_week")));

        return r;
    }

    public List<RankingResult.RankingTab> parseTabs(JSONArray array){
        List<RankingResult.RankingTab> tabs = new ArrayList<>();
        // A missing array gives a new empty list, never null.
        if(array == null){
            return tabs;
        }

        for(int i = 0; i < array.length(); i++){
            JSONObject tab_json = array.optJSONObject(i);
            // A tab is added even when its element is not an object, left with default fields and
            // no items set, so tab positions match the array.
            RankingResult.RankingTab tab = new RankingResult.RankingTab();
            if(tab_json != null){
                tab.setTabName(tab_json.optString("tab_name"));
                tab.setIsDefault(tab_json.optInt("is_default"));
                JSONArray items = tab_json.optJSONArray("items");
                // Every parsed tab gets an items list, empty when items is missing.
                List<RankingResult.RankingTab.RankingItem> tabItems = new ArrayList<>();
                if(items != null){
                    for(int j = 0; j < items.length(); j++){
                        JSONObject item_json = items.optJSONObject(j);
                        // Likewise a non-object entry becomes a default RankingItem with no user
                        // set, keeping entries aligned with array indexes.
                        RankingResult.RankingTab.RankingItem item = new RankingResult.RankingTab.RankingItem();

                        if(item_json != null){
                            item.setFollow(item_json.optInt("is_follow"));
                            item.setLiving(item_json.optInt("is_living"));
                            item.setUri(item_json.optString("uri"));
                            JSONObject user_json = item_json.optJSONObject("user");
                            // The user is created before the null check, so an item whose user is
                            // missing still gets a RankingUser with default fields.
                            RankingResult.RankingTab.RankingItem.RankingUser user = new RankingResult.RankingTab.RankingItem.RankingUser();

                            if(user_json != null){
                                user.setAvatar(user_json.optString("avatar"));
                                user.setNickname(user_json.optString("nickname"));
                                user.setSignature(user_json.optString("signature"));
                                user.setUserId(user_json.optInt("user_id"));
                                user.setRank(user_json.optInt("rank"));
                                user.setChange(user_json.optInt("change"));
                            }

                            item.setUser(user);
                        }

                        tabItems.add(item);
                    }
                }

                tab.setItems(tabItems);
            }

            tabs.add(tab);
        }

        return tabs;
    }

    /**
     * Same per-element handling as parseTabs, but each entry is flat: tab name, uri and flags sit
     * on the item itself beside one nested user.
     */
    private List<RankingResult.LastWeekItem> parseLastWeek(JSONArray array){
        List<RankingResult.LastWeekItem> lastWeekItems = new ArrayList<>();
        if(array == null){
            return lastWeekItems;
        }
        for(int i = 0; i < array.length(); i++){
            JSONObject json = array.optJSONObject(i);
            RankingResult.LastWeekItem item = new RankingResult.LastWeekItem();
            if(json != null){
                item.setTabName(json.optString("tab_name"));
                item.setUri(json.optString("uri"));
                item.setFollow(json.optInt("is_follow"));
                item.setLiving(json.optInt("is_living"));
                JSONObject user_json = json.optJSONObject("user");
                // Reuses the RankingUser type nested under RankingItem, so both lists carry the
                // same user fields.
                RankingResult.RankingTab.RankingItem.RankingUser user = new RankingResult.RankingTab.RankingItem.RankingUser();

                if(user_json != null){
                    user.setAvatar(user_json.optString("avatar"));
                    user.setNickname(user_json.optString("nickname"));
                    user.setSignature(user_json.optString("signature"));
                    user.setUserId(user_json.optInt("user_id"));
                    user.setRank(user_json.optInt("rank"));
                    user.setChange(user_json.optInt("change"));
                }

                item.setUser(user);
            }

            lastWeekItems.add(item);
        }

        return lastWeekItems;
    }
}
