/*
 * Turns recommendation response text into a ChatRecomListBean. Each object in the "items" array
 * becomes one ChatRecomBean with its tags and an AudioInfo, added in array order. parse only
 * delegates to parseRecommends. Nothing is thrown: when parsing fails, the bean is returned with
 * whatever entries were added before the failure.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.module.chat.recommend.AudioInfo
import com.evlarix.bsbdj.mvp.chatrecom.bean.ChatRecomBean
import com.evlarix.bsbdj.mvp.chatrecom.model.ChatRecomListBean
import org.json.JSONObject

class ChatRecommendParser : JsonParser<ChatRecomListBean>() {
    override fun parse(s: String?): ChatRecomListBean {
        return parseRecommends(s)
    }

    fun parseRecommends(s: String?): ChatRecomListBean {

        val bean = ChatRecomListBean()
        // Null or empty text returns the bean with no entries, before any JSON work is done.
        if (s.isNullOrEmpty()) return bean
        try {
            val json = JSONObject(s)
            val items = json.optJSONArray("items")
            // A missing "items" array makes this throw, and the catch below then returns the empty
            // bean.
            val len = items.length()
            for (i in 0 until len) {
                val jsonObject = items.optJSONObject(i)
                val info = ChatRecomBean()
                info.uid = jsonObject.optInt("uid")
                // Integer division drops the remainder, so a price of 1999 becomes 19, and a
                // missing price gives 0.
                info.price = jsonObject.optInt("price") / 100
                info.avatar = jsonObject.optString("avatar")
                info.name = jsonObject.optString("nickname")
                info.content = jsonObject.optString("introduce")
                info.tip = jsonObject.optString("uri")
                // A missing "tags" array leaves this entry with an empty tag list.
                val jsonArray = jsonObject.optJSONArray("tags")
                val tags = ArrayList<String>()
                if (jsonArray != null) for (t in 0 until jsonArray.length()) {
                    val tag = jsonArray.optString(t)
                    tags.add(tag)
                }
                info.tags = tags
                val audio = AudioInfo()
                // A missing "audio" object leaves the audio fields at their defaults.
                val jsonObject1 = jsonObject.optJSONObject("audio")
                if (jsonObject1 != null) {
                    audio.audioMins = jsonObject1.optInt("audio_mins")
                    audio.audioUrl = jsonObject1.optString("audio_url")
                }
                info.audio = audio
                bean.list.add(info)
            }
            return bean
        } catch (e: Exception) {
        }

        // Reached after any exception, such as a non-object item, with the entries parsed before
        // it kept in the list.
        return bean
    }
}
