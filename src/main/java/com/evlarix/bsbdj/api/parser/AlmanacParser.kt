/*
 * Turns a JSON body holding an "items" array into a TarotListResp of PhotoItem objects, one per
 * array entry and in array order. parse is the entry point inherited from JsonParser and only
 * forwards to parseAlmanac, so callers of parse get the result typed as Any? and must cast it,
 * while parseAlmanac returns the concrete type. Missing keys never stop a parse: optInt gives 0
 * and optString gives an empty string.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.PhotoItem
import com.evlarix.bsbdj.api.TarotListResp
import org.json.JSONObject

class AlmanacParser : JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseAlmanac(content);
    }


    fun parseAlmanac(content: String): TarotListResp {
        val itemList = ArrayList<PhotoItem>()
        val obj = JSONObject(content)
        // Without an "items" key the loop is skipped and the response wraps an empty list.
        if (obj.has("items")) {
            val items = obj.optJSONArray("items")
            val length = items.length()
            for (i in 0 until length) {
                val photoItem = PhotoItem()
                val tarotObj = items.optJSONObject(i)
                // Values land in properties whose names differ from the JSON keys. For example,
                // "id" goes to tid, "name" to token and "uri" to extra.
                photoItem.tid = tarotObj.optInt("id")
                photoItem.token = tarotObj.optString("name")
                photoItem.url = tarotObj.optString("image")
                photoItem.thumbUrl = tarotObj.optString("sign")
                photoItem.coverUrl = tarotObj.optString("argot")
                photoItem.largeUrl = tarotObj.optString("good")
                photoItem.mediumUrl = tarotObj.optString("bad")
                // The keys lunar_date, year, month and day are read with optString into the
                // URL-named properties, so a JSON number such as 7 is stored as the string "7".
                photoItem.smallUrl = tarotObj.optString("lunar_date")
                photoItem.tinyUrl = tarotObj.optString("year")
                photoItem.originalUrl = tarotObj.optString("month")
                photoItem.watermarkUrl = tarotObj.optString("day")
                photoItem.setSignedUrl(tarotObj.optString("share_url"))
                // The integer "position" goes to position, while the string "uri" goes to extra.
                photoItem.position = tarotObj.optInt("position")
                photoItem.width = tarotObj.optInt("width")
                photoItem.height = tarotObj.optInt("height")
                photoItem.orientation = tarotObj.optString("orientation")
                photoItem.extra = tarotObj.optString("uri")
                itemList.add(photoItem)
            }
        }
        return TarotListResp(itemList)
    }

}
