/*
 * Wraps the two gift-time API calls, sending the token held at construction with each request and
 * passing results to the caller's callback.
 */
package com.evlarix.bsbdj.mvp.giveFreeTime.model

import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2

class GiveTimeRequest(private val token: String?) {

    /**
     * 获取可赠送时长的用户列表
     */
    fun sendGiveTime(userId: Int, time: Int, nickName: String, apiRequestListener: ResultCallback2<ApiResponse>) {
        // With a null token nothing is sent, so the callback never fires at all.
        token?.let {
            ApiClient.getCanGiveTimeUsers(userId, time, it, nickName, apiRequestListener)
        }
    }

    /**
     * 赠送给用户
     */
    fun sendGiveTimeToUser(userId: Int, time: Int, apiRequestListener: ResultCallback2<ApiResponse>) {
        ApiClient.giveChatTime(userId.toString(), token, time, apiRequestListener)
    }
}
