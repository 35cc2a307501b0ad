/*
 * Wraps the two gift network calls: a GET of the gift list, parsed into GiftItem objects by
 * GiftListParser, and a POST that orders a gift, parsed by KeyValueParser. Both calls go through
 * the NetworkManager singleton and report back to the caller's ResultCallback2, so threading and
 * callback timing depend on that class.
 */
package com.evlarix.bsbdj.mvp.liveGift.model

import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.api.parser.KeyValueParser
import com.evlarix.bsbdj.network.NetworkManager
import com.evlarix.bsbdj.network.RequestParams

class GiftApi {
    fun fetchGiftList(listener: ResultCallback2<ApiResult<GiftItem>>) {
            NetworkManager.getInstance()
                .get(
                    "https://api.service.example/ask/live/gift/list",
                    GiftListParser(),
                    listener
                )
    }

    /**
     * Every numeric argument is sent as its decimal string. The live_channel field is left out
     * entirely when null rather than sent empty.
     */
    fun sendGift(giftId: Int, giftCount: Int, toUserId: Int, position: String, liveChannel:String?, listener: ResultCallback2<ApiResponse>) {
        val params = RequestParams()
        params.put("gift_id", giftId.toString())
        params.put("gift_count", giftCount.toString())
        params.put("to_user_id", toUserId.toString())
        params.put("position", position)
        if (liveChannel != null) {
            params.put("live_channel", liveChannel)
        }
        NetworkManager.getInstance().post(
            "https://api.service.example/ask/live/gift/order",
            params,
            KeyValueParser(),
            listener
        )
    }
}
