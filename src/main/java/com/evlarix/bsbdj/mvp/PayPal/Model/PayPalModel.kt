/*
 * Data-layer model that fetches the diamond product list from the remote server and hands the raw
 * response to the caller's callback.
 */
package com.evlarix.bsbdj.mvp.PayPal.Model

import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.api.parser.KeyValueParser
import com.evlarix.bsbdj.mvp.BaseModel
import com.evlarix.bsbdj.network.NetworkManager

/**
 * 这是一个Data层的class类
 * 主要是负责请求远程服务器
 */
class PayPalModel : BaseModel() {
    fun loadProducts(listener: ResultCallback2<ApiResponse>) {
        NetworkManager.getInstance().get("https://api.diamondpay.example/payment/diamonds", null, KeyValueParser(), listener)
    }
}
