/*
 * Turns the "items" array of a JSON body into DivineTabEntity values, one per entry in array
 * order, and wraps them in a DivineTabResp; a body without "items" gives an empty response. parse
 * forwards to parseItems and returns its result as Any?.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.DivineTabResp
import com.evlarix.bsbdj.entity.DivineTabEntity
import org.json.JSONObject

class ServiceItemListParser: JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseItems(content);
    }

    fun parseItems(content: String): DivineTabResp {
        val root = JSONObject(content)
        val items = ArrayList<DivineTabEntity>()
        if(root.has("items")) {
            val array = root.optJSONArray("items")
            val size = array.length()
            for(i in 0 until size) {
                val item = array.optJSONObject(i)
                val id = item.optInt("id")
                val title = item.optString("title")
                val method = item.optString("method")
                val icon = item.optString("icon")
                val introduce = item.optString("introduce")
                val cover = item.optString("cover")
                // Arguments are positional, so their order must match the DivineTabEntity
                // constructor.
                items.add(DivineTabEntity(id, title, method, icon, introduce, cover))
            }
        }
        return DivineTabResp(items)
    }
}
