package com.evlarix.bsbdj.entity

import android.text.TextUtils
import com.evlarix.bsbdj.api.ApiEntity
import com.evlarix.bsbdj.utils.strings.ChineseConverter

class UserInfo : ApiEntity {

    companion object

    var uid = 0
    var nickname: String? = null
    var avatar: String? = null
    var sign: String = ""
    var age = 0
    var location: String? = null
    var level = 0
    var badge: String? = null
    var vip = 0
    var status = 0
    var title: String? = null
    var liveInfo: LiveUserInfo? = null
    var viewers = ArrayList<ViewerEntity>()
    var rank = 0
    var score = 0
    var detail: DetailInfo? = null
    var coin = 0
    /**
     * Creation time in milliseconds as text, fixed when the object is built.
     */
    private val stamp = System.currentTimeMillis().toString() + ""

    class DetailInfo {
        var type = 0
        var title: String = ""
        var content: String = ""
        var extra: String = ""
    }


    val nickNameText: String
        get() {
            // A null nickname is passed on as an empty string, never as null.
            return ChineseConverter.convert(nickname ?: "")
        }


    val avatarText: String
        get() {
            return ChineseConverter.convert(avatar ?: "")
        }

    /**
     * False when detail is null, or when its title and content are empty and its type is 0. extra
     * is not checked.
     */
    val hasDetail: Boolean
        get() {
            val d = detail ?: return false
            return !(TextUtils.isEmpty(d.title) && TextUtils.isEmpty(d.content) && d.type == 0)
        }
}
