/*
 * Fills a LiveUserResp from a flat JSON profile object, reading every key at the top level with no
 * wrapper object. Most values are copied as read; only is_follow becomes a Boolean, while is_ban
 * and is_black stay integers. parse forwards to parseUserProfile and returns its result as Any?.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.LiveUserResp
import org.json.JSONObject

class UserProfileParser: JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseUserProfile(content);
    }

    fun parseUserProfile(content: String): LiveUserResp {
        val ret = LiveUserResp()
        val root = JSONObject(content)
        ret.uid = root.optInt("user_id")
        ret.avatar = root.optString("avatar")
        ret.nickname = root.optString("nickname")
        ret.astroName = root.optString("astro_name")

        val isFollow = root.optInt("is_follow")
        // Only exactly 1 means following; 0, 2 or a missing key all give false.
        ret.isFollow = isFollow == 1

        ret.followingCnt = root.optInt("following_cnt")
        ret.followerCnt = root.optInt("follower_cnt")
        ret.sign = root.optString("signature")

        ret.chatConsumptionImg = root.optString("chat_consumption_img")
        ret.askConsumptionImg = root.optString("ask_consumption_img")
        ret.allConsumptionImg = root.optString("all_consumption_img")
        ret.ratio = root.optString("ratio")
        ret.isBan = root.optInt("is_ban")
        ret.isBlack = root.optInt("is_black")
        ret.canGiveTime = root.optInt("can_give_time")
        if (root.has("tags")) {
            val tags = root.optJSONArray("tags");
            // An empty tags array leaves ret.tags as LiveUserResp sets it instead of assigning an
            // empty list.
            if (tags.length() > 0) {
                val list = ArrayList<String>();
                val length = tags.length();
                for (j in 0 until length) {
                    list.add(tags.optString(j));
                }
                ret.tags = list;
            }
        }
        return ret;
    }
}
