/*
 * Parses a service-detail body into a MasterDetailResp holding the page's text and image strings,
 * a list of Master profiles and a list of CardArea placements. Everything comes from the "data"
 * object; without that key parseDetail returns null, so callers of parse must handle a null result
 * as well as cast it from Any?.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.CardArea
import com.evlarix.bsbdj.api.MasterDetailResp
import com.evlarix.bsbdj.entity.Master
import org.json.JSONObject

class ServiceDetailParser: JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseDetail(content)
    }

    fun parseDetail(content: String): MasterDetailResp? {
        val root = JSONObject(content)
        if(!root.has("data")) return null

        val data = root.optJSONObject("data")
        val masterList = ArrayList<Master>()
        if (data.has("masters")) {
            val masters = data.optJSONArray("masters")
            val size = masters.length()
            for (i in 0 until size) {
                val last = masters.optJSONObject(i)
                val master = Master()
                master.uid = last.optInt("uid")
                master.avatar = last.optString("avatar")
                master.nickname = last.optString("nickname")
                master.orderCnt = last.optInt("order_cnt")
                // Each master always gets a keywords list, empty when the entry has no "keywords"
                // array.
                val tags = ArrayList<String>()
                if (last.has("keywords")) {
                    val items = last.optJSONArray("keywords")
                    val tagCount = items.length()
                    for (k in 0 until tagCount) {
                        tags.add(items.optString(k))
                    }
                }
                master.keywords = tags
                masterList.add(master)
            }
        }

        val cardsList = ArrayList<CardArea>()
        if (data.has("cards")) {
            val cards = data.optJSONArray("cards")
            val size = cards.length()
            // Inclusive upper bound; the out-of-range index yields null and is skipped.
            for (i in 0..size) {
                // The same check also skips any element that is not an object.
                val item = cards.optJSONObject(i) ?: continue
                val area = CardArea()
                // The four ratios arrive scaled by 100, so an aspect_ratio of 150 becomes 1.5; a
                // missing value gives NaN, which stays NaN after dividing.
                area.aspectRatio = item.optDouble("aspect_ratio") / 100
                area.widthRatio = item.optDouble("width_screen_ratio") / 100
                area.xRatio = item.optDouble("x") / 100
                area.yRatio = item.optDouble("y") / 100
                area.index = item.optInt("index")
                cardsList.add(area)
            }
        }

        val title = data.optString("title")
        val method = data.optString("method")
        val introduce = data.optString("introduce")
        val subtitle = data.optString("subtitle")
        val icon = data.optString("icon")
        val image = data.optString("image")
        val traditionalImage = data.optString("traditional_image")
        val content = data.optString("content")
        // The constructor takes its eight strings positionally, so swapping two of these arguments
        // would still compile but put values in the wrong fields.
        return MasterDetailResp(title, method, introduce, subtitle, icon, image, traditionalImage, content, masterList, cardsList)
    }
}
