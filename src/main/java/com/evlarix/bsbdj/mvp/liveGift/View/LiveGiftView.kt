/*
 * Callbacks through which gift loading reports its list, messages and start to a screen.
 */
package com.evlarix.bsbdj.mvp.liveGift.View

import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem

interface LiveGiftView {

    fun showGiftList(value: ApiResult<GiftItem>)

    fun showMessage(msg: String)

    fun onLoadStart()

}
