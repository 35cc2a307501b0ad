/*
 * Parses a live-stream list response into a ChatListResp. An optional star_live header becomes a
 * name and uri map, and each object in items becomes a LiveItem with its user, tags, counters and
 * cover list. The items are wrapped in an ApiResult before that result is attached. A
 * JSONException is caught and not rethrown, so the caller gets whatever was set before the failure
 * instead of an exception.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.entity.ChatListResp;
import com.evlarix.bsbdj.entity.LiveItem;
import com.evlarix.bsbdj.entity.Master;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarLiveParser extends JsonParser {
    @Override
    public Object parse(String in) {
        return parseStarLive(in);
    }

    public ChatListResp parseStarLive(String in) {
        // The ApiResult is attached only after the whole items array has been read, so a failure
        // partway through leaves the response without a result.
        ApiResult<LiveItem> result = new ApiResult<>();
        ChatListResp chatListResp = new ChatListResp();
        try {
            JSONObject json = new JSONObject(in);
            JSONObject star_live = json.optJSONObject("star_live");
            // Without a star_live object the header map is left unset.
            if (star_live != null) {
                HashMap<String, String> starlive = new HashMap<>();
                starlive.put("name", star_live.optString("name"));
                starlive.put("uri", star_live.optString("uri"));
                chatListResp.setStarLive(starlive);
            }

            JSONArray items = json.optJSONArray("items");
            ArrayList<LiveItem> chatListItems = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jb = items.optJSONObject(i);
                    // Non-object entries in items are skipped, so the result can hold fewer items
                    // than the array.
                    if (jb != null) {
                        LiveItem detail = new LiveItem();
                        JSONObject master = jb.optJSONObject("user");
                        // The user is attached only when a user object is present, with id, avatar
                        // and nickname copied.
                        if (master != null) {
                            Master user = new Master();
                            user.setId(master.optInt("id"));
                            user.setAvatar(master.optString("avatar"));
                            user.setNickname(master.optString("nickname"));
                            detail.setUser(user);
                        }
                        JSONArray tag = jb.optJSONArray("tag");
                        if (tag != null) {
                            List<String> tags = new ArrayList<>();
                            // Tag strings are read in array order and given to both setTags and
                            // setLabels.
                            for (int j = 0; j < tag.length(); j++) {
                                String tagString = tag.optString(j);
                                tags.add(tagString);
                            }
                            detail.setTags(tags);
                            detail.setLabels(tags);
                        }

                        detail.setKeyword(jb.optString("keyword"));
                        detail.setCover(jb.optString("cover"));
                        detail.setTotalNumber(jb.optInt("total_number"));
                        detail.setType(jb.optInt("type"));
                        detail.setUri(jb.optString("uri"));
                        detail.setChannel(jb.optString("channel"));
                        // is_choice, is_follow and is_chatting are passed on as raw ints, and each
                        // is 0 when absent.
                        detail.setChoice(jb.optInt("is_choice"));
                        detail.setFollow(jb.optInt("is_follow"));
                        detail.setWatchNumber(jb.optInt("watch_number"));
                        detail.setChatting(jb.optInt("is_chatting"));

                        JSONArray liveTag = jb.optJSONArray("live_tag");
                        // covers is set on every parsed item, and it is empty when live_tag is
                        // absent or holds no objects.
                        List<LiveItem.LiveCover> covers = new ArrayList<>();
                        if (liveTag != null) {
                            for (int j = 0; j < liveTag.length(); j++) {
                                JSONObject liveJb = liveTag.optJSONObject(j);
                                if (liveJb != null) {
                                    LiveItem.LiveCover liveCover = new LiveItem.LiveCover();
                                    liveCover.setUrl(liveJb.optString("url"));
                                    // Both ratios are divided by 100, so aspect_ratio 75 becomes
                                    // 0.75. A missing value reads as NaN and stays NaN after the
                                    // division.
                                    liveCover.setAspectRatio(liveJb.optDouble("aspect_ratio") / 100);
                                    liveCover.setWidthScreenRatio(liveJb.optDouble("width_screen_ratio") / 100);
                                    covers.add(liveCover);
                                }
                            }
                        }
                        detail.setLiveCovers(covers);
                        chatListItems.add(detail);
                    }
                }

            }
            // These two steps run only when nothing above threw.
            result.setItems(chatListItems);
            chatListResp.setResult(result);

        } catch (JSONException e) {
        }

        return chatListResp;
    }
}
