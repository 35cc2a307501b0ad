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

    /*
     * The same class carries a message of a live room (sent over RTM as JSON, see
     * AgoraHelper.buildMessageJson and LiveMessageParser): its type, text, the sender, link-mic
     * data, a gift and the audience.
     */
    var type = 0
    var text: String? = null
    var imgUrl: String? = null
    var lmAvatar: String? = null
    var identifier = 0
    var targetUid = 0
    var lmId = 0
    var lmChannel: String? = null
    /** The link-mic duration ("liveLMDuartionTime"). */
    var liveLmDurationTime = 0
    /** The free link-mic time ("liveLMFreeTime"). */
    var liveLmFreeTime = 0
    var gift: DetailInfo? = null
    var userInfo: LiveUserInfo? = null
    var audience: ArrayList<ViewerEntity>? = null
    /** How often sending the message failed. */
    var retryCount = 0
    /** The shown name of the one who sent a gift. */
    var sender: String? = null
    var senderId = 0
    /** Minutes of chat time given (type 14). */
    var giveTime = 0

    /** True when the message carries a gift; only then is the gift part written. */
    fun isEmpty(): Boolean {
        return gift != null
    }

    class DetailInfo {
        var type = 0
        var title: String = ""
        var content: String = ""
        var extra: String = ""
        /* A gift: its name, icon or image, id, and the animation and count of a sent gift. */
        var name: String? = null
        var icon: String? = null
        var image: String? = null
        var giftId = 0
        var svgUrl: String? = null
        var giftUrl: String? = null
        var giftCnt = 0
        var giftName: String? = null
    }


    val nickNameText: String
        get() {
            // A null nickname is passed on as an empty string, never as null.
            return ChineseConverter.convert(nickname ?: "")
        }


    /** The message text, as a room message carries it under "text". */
    val avatarText: String
        get() {
            return ChineseConverter.convert(text ?: "")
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
