/*
 * Presenter that asks PayPalModel for the diamond list, drives the wallet screen's loading
 * indicator and toasts, and turns the response body into PayPalProduct objects. Control runs from
 * loadProducts through the network callback into parseProducts, which passes the finished list to
 * the caller's action; a failure ends in a toast instead.
 */
package com.evlarix.bsbdj.mvp.PayPal.Presenter

import android.app.Activity
import com.evlarix.bsbdj.WalletActivity
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.mvp.BasePresenter
import com.evlarix.bsbdj.mvp.PayPal.Model.PayPalModel
import com.evlarix.bsbdj.mvp.PayPal.Model.PayPalProduct
import org.json.JSONObject

/**
 * present层
 */
class DiamondPresenter(palModel: PayPalModel, rootview: WalletActivity) : BasePresenter<PayPalModel, WalletActivity>(palModel, rootview) {

    var activity : Activity? = null
    /**
     * onStart shows the loader, and both the success and error paths hide it first, so it is
     * cleared on either outcome.
     */
    fun loadProducts(action: (ArrayList<PayPalProduct>) -> Unit){
        model?.loadProducts(object :ResultCallback2<ApiResponse>{
            override fun onError(e: ApiException?) {
                view?.hideLoading()
                view?.showToast3(e?.message ?: "获取数据出错")
            }

            override fun onStart() {
                view?.showLoading()
            }

            override fun onSuccess(code: Int, g: ApiResponse?) {
                view?.hideLoading()
                if (g == null){
                    view?.showToast3("获取数据为空")
                }else parseProducts(g,action)
            }
        })
    }
    fun parseProducts(baseResp: ApiResponse, action: (ArrayList<PayPalProduct>) -> Unit){
        val products = ArrayList<PayPalProduct>()
        val body = baseResp.body
        // An empty or null body returns silently: action is not called and no toast appears.
        if (body.isNullOrEmpty()){
            return
        }
        try {
            val json = JSONObject(body)
            val array = json.optJSONArray("items")
            for (index in 0 until array.length()){
                val product = PayPalProduct()
                val o = array.optJSONObject(index)
                product.num = o.optInt("num")
                // Prices arrive as integer hundredths, so 199 becomes 1.99; cent is scaled the
                // same way.
                product.price = o.optInt("price")/100.0
                product.tips = o.optString("tips")
                product.icon = o.optString("icon")
                product.product_id = o.optString("product_id")
                product.cent = o.optInt("cent")/100.0
                products.add(product)
            }

            // action runs only after every item has parsed; any exception skips it and falls
            // through to the failure toast.
            action(products)
            return
        }catch (ex: Exception){
            // 解析出错时走到下面的提示
        }
        view?.showToast3("解析数据失败")
    }
}
