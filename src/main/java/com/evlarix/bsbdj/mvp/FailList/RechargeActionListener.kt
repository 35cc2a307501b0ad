/*
 * Callbacks from a row: retry purchases, or report the deleted row count.
 */
package com.evlarix.bsbdj.mvp.FailList

interface RechargeActionListener {

    fun onRetry()

    fun onDeleted(rows: Int)

}
