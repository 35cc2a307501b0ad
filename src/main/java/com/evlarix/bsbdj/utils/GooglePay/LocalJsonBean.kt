/*
 * Row kept by LitePal for a purchase whose consume or server verification failed, holding its
 * JSON, token, failure text and the current account's uid.
 */
package com.evlarix.bsbdj.utils.GooglePay

import com.evlarix.bsbdj.MyApplication
import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class LocalJsonBean : LitePalSupport(), Serializable {
    @Column(unique = true)
    var uid: String = ""
    var json: String = ""
    var token: String = ""
    var failDetail: String = ""

    init {
        val myApplication = MyApplication.getInstance()
        val userInfo = myApplication.account
        myApplication.let { uid = userInfo.uid.toString() }
    }
}
