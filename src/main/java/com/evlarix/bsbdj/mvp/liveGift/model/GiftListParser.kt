/*
 * Turns the gift list JSON response into an ApiResult of GiftItem. It reads each object in the
 * items array and copies its id, cost, image, name and animation URL fields.
 */
package com.evlarix.bsbdj.mvp.liveGift.model

import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.api.parser.JsonParser
import org.json.JSONObject

class GiftListParser : JsonParser<ApiResult<GiftItem>>() {
    override fun parse(response: String?): ApiResult<GiftItem> {
        return parseGiftList(response)
    }

    /**
     * A missing items array yields an empty result, and entries that are not objects are skipped.
     * Missing fields take the opt defaults: 0 for id, NaN for cost and an empty string for text.
     * Malformed response text makes the JSONObject constructor throw.
     */
    fun parseGiftList(response: String?): ApiResult<GiftItem> {
        val list = ApiResult<GiftItem>()
        val jsonObject = JSONObject(response)
        val data = jsonObject.optJSONArray("items")
        if (data != null) {
            for (i in 0 until data.length()) {
                val itemObject = data.optJSONObject(i)
                if (itemObject != null) {
                    val item = GiftItem()
                    item.id = itemObject.optInt("id")
                    item.cost = itemObject.optDouble("cost")
                    item.imageUrl = itemObject.optString("img")
                    item.name = itemObject.optString("name")
                    item.cartoonUrl = itemObject.optString("cartoon_url")
                    list.add(item)
                }
            }
        }
        return list
    }
}
