/*
 * Returns the input string, passed through ZHConverter.convert(fy, 0) only when
 * AppUtils.isTraditionalChinese() is true, and otherwise unchanged.
 */
package com.evlarix.bsbdj.utils.strings

import android.util.Log
import com.netease.nim.uikit.support.Language.ZHConverter
import com.evlarix.bsbdj.utils.AppUtils

class ChineseConverter {

    companion object  {
        @JvmStatic
        fun convert(fy:String):String{
            var fyi = fy

            try{
                // Runs the conversion once whatever the setting, only to log the result or the
                // error message.
                Log.d("isTraditional", ZHConverter.convert(fy, 0))}
            catch (e:Exception){
                Log.d("isTraditional", e.message)
            }

            if (AppUtils.isTraditionalChinese())
            {
                // A thrown exception or a null result leaves the original string as the return
                // value.
                try {
                    fyi = ZHConverter.convert(fy, 0)
                    if(fyi==null){
                        fyi = fy
                    }
                }catch (e:Exception){
                }

            }

            return fyi
        }
    }
}
