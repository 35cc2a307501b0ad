/*
 * Serializable holder for one purchasable diamond pack, filled field by field from JSON by
 * DiamondPresenter.
 */
package com.evlarix.bsbdj.mvp.PayPal.Model

import java.io.Serializable

class PayPalProduct : Serializable {
    var product_id=String()
    var tips=String()
    var icon=String()
    var price=0.0
    var num=0
    var cent=0.0
    override fun toString() : String {
        return "product_id:"+product_id
    }
}
