/*
 * Decides from the device locale whether text should be shown in Traditional Chinese, and passes
 * it through ZHConverter.convert when it should.
 */
package com.netease.nim.uikit.support.Language

import java.util.Locale

class LanguageUtils {

    companion object {

        /**
         * Converts only when isTranditional is true; any exception or null result from the
         * converter leaves the input unchanged.
         */
        fun setTxtTranditionalOrNot(fy:String) : String {
            var tstring: String? = fy
            if (isTranditional())
                try {
                    tstring = ZHConverter.convert(tstring,0)}
                catch (e:Exception) {}
            return tstring?:fy
        }

        fun convert2tranditional(fy:String):String {
            var tstring: String? = fy
            try {
                tstring = ZHConverter.convert(tstring,0)}
            catch (e:Exception) {}
            return tstring?:fy
        }

        /**
         * 判断当前设备是否繁体中文
         */
        fun isTranditional():Boolean{
            // The checks run in order and the first match wins: zh_TW returns at the country test,
            // while an en_US device on API 19 falls through every check to false. getScript and
            // getDisplayScript exist only from API 21, hence the guards.
            if ("TW" == Locale.getDefault().getCountry()) {
                return true
            }
            if ("HK" == Locale.getDefault().getCountry()) {
                return true
            }
            if ("MO" == Locale.getDefault().getCountry()) {
                return true
            }
            if ("MY" == Locale.getDefault().getCountry()) {
                return true
            }
            if ("中國" == Locale.getDefault().getDisplayCountry()) {
                return true
            }
            if (android.os.Build.VERSION.SDK_INT >= 21)
            if ("Hant" == Locale.getDefault().getScript()) {
                return true
            }
            if (android.os.Build.VERSION.SDK_INT >= 21)
            if ("繁體中文" == Locale.getDefault().getDisplayScript()) {
                return true
            }
            return false
        }
    }

}
