/*
 * Loads the gift list through GiftApi and reports each stage to a LiveGiftView: the start of the
 * request, the parsed list on success, or a message on error.
 */
package com.evlarix.bsbdj.mvp.liveGift.presenter

import android.app.Activity
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftView
import com.evlarix.bsbdj.mvp.liveGift.model.GiftApi
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem

class GiftPresenter(
    val activity: Activity,
    val view: LiveGiftView
) {

    private val giftApi = GiftApi()

    fun loadGifts() {

        giftApi.fetchGiftList(object : ResultCallback2<ApiResult<GiftItem>> {
            override fun onStart() {
                // Tells the view the request has started.
                view?.onLoadStart()
            }

            override fun onSuccess(code: Int, result: ApiResult<GiftItem>?) {
                // A result that arrives after the activity has begun finishing is dropped, so the
                // view is not updated. A null result is dropped as well.
                if (activity.isFinishing) return
                result ?: return

                view?.showGiftList(result)
            }

            // Shows the exception's message when there is one, otherwise a fixed fallback text.
            override fun onError(apiException: ApiException?) {
                apiException?.message?.let {
                    view?.showMessage(it)
                    return
                }
                view?.showMessage("获取失败")
            }
        })
    }

}
