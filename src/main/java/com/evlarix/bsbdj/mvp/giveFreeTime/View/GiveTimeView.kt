/*
 * Screen callbacks implemented by GiveTimeUserListActivity: progress, remaining time, load errors,
 * reload after giving, and messages.
 */
package com.evlarix.bsbdj.mvp.giveFreeTime.View

import com.evlarix.bsbdj.api.ApiResponse

interface GiveTimeView {
    fun showToast(message: String)
    fun showSurplusTime(response: ApiResponse)
    fun showLoadError(message: String)
    fun refreshAfterGive()
    fun showMessage(message: String)
}
