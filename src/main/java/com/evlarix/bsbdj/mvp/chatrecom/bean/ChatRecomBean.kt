/*
 * Holds one recommended user's card data, where every field has a non-null default except tags,
 * and renders the tags for display.
 */
package com.evlarix.bsbdj.mvp.chatrecom.bean

import com.evlarix.bsbdj.api.ApiEntity
import com.evlarix.bsbdj.module.chat.recommend.AudioInfo

open class ChatRecomBean : ApiEntity {

    var uid: Int = 0
    var price: Int = 0
    var avatar: String = ""
    var name: String = ""
    var content: String = ""
    var tip: String = ""
    var audio: AudioInfo = AudioInfo()
    var tags: List<String>? = mutableListOf()

    /**
     * Joins with "、": ["a","b"] gives "a、b"; null or empty tags give an empty string.
     */
    fun joinTags(): String {
        val builder = StringBuilder()
        tags?.let {
            for (i in it.indices) {
                builder.append(it[i])
                if (i < it.size - 1) {
                    builder.append("、")
                }
            }
        } ?: return ""
        return builder.toString()
    }
}
