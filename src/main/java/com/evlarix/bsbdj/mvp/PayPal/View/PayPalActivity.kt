/*
 * Screen that only sets the activity_pay_pal layout and adds no logic of its own on top of
 * BaseActivity and MvpView.
 */
package com.evlarix.bsbdj.mvp.PayPal.View

import android.os.Bundle
import com.evlarix.bsbdj.BaseActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.mvp.MvpView

/**
 * 这是一个View层
 */
class PayPalActivity : BaseActivity(),MvpView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_pal)
    }


}
