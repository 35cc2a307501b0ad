package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.AccompanyItem;
import com.evlarix.bsbdj.entity.AccompanyMarkData;
import com.evlarix.bsbdj.entity.ChatInfo;
import com.evlarix.bsbdj.entity.Tag;
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's chat profile: whether chat and live are open, the tags users gave (with how often),
 * the share of good marks with some marks, and the gifts received.
 */
public class ChatInfoParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseChatInfo(json);
    }

    public ChatInfo parseChatInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        ChatInfo info = new ChatInfo();
        info.setChatStatus(o.optInt("chat_status"));
        info.setLiveStatus(o.optInt("live_status"));
        ArrayList<Tag> tags = new ArrayList<Tag>();
        JSONArray t = o.optJSONArray("tags");
        for (int i = 0; t != null && i < t.length(); i++) {
            Tag tag = new Tag();
            JSONObject tj = t.optJSONObject(i);
            if (tj != null) {
                tag.setName(tj.optString("name"));
                tag.setCount(tj.optInt("count"));
            } else {
                tag.setName(t.optString(i));
            }
            tags.add(tag);
        }
        info.setTags(tags);

        JSONObject pj = o.optJSONObject("percent_info");
        if (pj != null) {
            ChatInfo.PercentInfo percent = new ChatInfo.PercentInfo();
            percent.setPercent(pj.optString("percent"));
            percent.setMore(parseMore(pj.optJSONObject("more")));
            List<AccompanyMarkData.AccompanyMark> marks = new ArrayList<AccompanyMarkData.AccompanyMark>();
            JSONArray items = pj.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject mj = items.optJSONObject(i);
                if (mj != null) {
                    marks.add(parseMark(mj));
                }
            }
            percent.setItems(marks);
            info.setPercentInfo(percent);
        }

        JSONObject gj = o.optJSONObject("gift_info");
        if (gj != null) {
            ChatInfo.GiftInfo gifts = new ChatInfo.GiftInfo();
            gifts.setMore(parseMore(gj.optJSONObject("more")));
            List<GiftItem> list = new ArrayList<GiftItem>();
            JSONArray items = gj.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject ij = items.optJSONObject(i);
                if (ij != null) {
                    GiftItem item = new GiftItem();
                    item.setId(ij.optInt("id"));
                    item.setName(ij.optString("name"));
                    item.setImageUrl(ij.optString("img"));
                    item.setCartoonUrl(ij.optString("cartoon_url"));
                    item.setCost(ij.optDouble("cost", 0));
                    item.setCount(ij.optInt("count"));
                    list.add(item);
                }
            }
            gifts.setItems(list);
            info.setGiftInfo(gifts);
        }
        return info;
    }

    private static ChatInfo.More parseMore(JSONObject mj) {
        if (mj == null) {
            return null;
        }
        ChatInfo.More more = new ChatInfo.More();
        more.setTitle(mj.optString("title"));
        more.setUrl(mj.optString("url"));
        return more;
    }

    /** One mark a user gave a chat: {"id","score","date","content","reply_content","replyable","tags","user"}. */
    public static AccompanyMarkData.AccompanyMark parseMark(JSONObject mj) {
        AccompanyMarkData.AccompanyMark mark = new AccompanyMarkData.AccompanyMark();
        mark.setId(mj.optString("id"));
        mark.setScore(mj.optInt("score"));
        mark.setDate(mj.optString("date"));
        mark.setContent(mj.optString("content"));
        mark.setReplyContent(mj.optString("reply_content"));
        mark.setReplyable(mj.optInt("replyable") == 1);
        mark.setTags(strings(mj.optJSONArray("tags")));
        JSONObject uj = mj.optJSONObject("user");
        if (uj != null) {
            AccompanyItem.User user = new AccompanyItem.User();
            user.setUid(uj.optInt("uid"));
            user.setAvatar(uj.optString("avatar"));
            user.setNickname(uj.optString("nickname"));
            user.setTags(strings(uj.optJSONArray("tags")));
            mark.setUser(user);
        }
        return mark;
    }

    private static ArrayList<String> strings(JSONArray a) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }
}
