/*
 * Decodes one live-room message from a flat JSON object into a UserInfo. Scalar fields are copied
 * straight from the root, and the nested gift, userInfo and audience parts are built only when
 * their keys are present, so an absent part leaves that property as UserInfo sets it. parse
 * forwards to parseLiveMessage and returns the result as Any?.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.entity.LiveUserInfo
import com.evlarix.bsbdj.entity.UserInfo
import com.evlarix.bsbdj.entity.ViewerEntity
import org.json.JSONArray
import org.json.JSONObject

class LiveMessageParser: JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseLiveMessage(content)
    }

    fun parseLiveMessage(content: String): UserInfo {
        val message = UserInfo()
        val root = JSONObject(content)
        message.type = root.optInt("type")
        message.nickname = root.optString("name")
        message.text = root.optString("text")
        message.imgUrl = root.optString("imgUrl")
        message.uid = root.optInt("uid")
        message.lmAvatar = root.optString("lmAvatar")
        message.identifier = root.optInt("identifier")
        message.avatar = root.optString("avatar")
        message.targetUid = root.optInt("targetUid")
        message.lmId = root.optInt("lmId")
        message.lmChannel = root.optString("lmChannel")
        message.liveLmDurationTime = root.optInt("liveLMDuartionTime")
        // optJSONObject returns null for a missing or non-object gift, so let skips the gift
        // entirely in that case.
        val giftObj = root.optJSONObject("gift")
        giftObj?.let {
            val detail = UserInfo.DetailInfo()
            detail.svgUrl = it.optString("svgUrl")
            detail.giftUrl = it.optString("giftUrl")
            detail.giftCnt = it.optInt("giftCnt")
            detail.giftName = it.optString("giftName")
            message.gift = detail
        }

        if(root.has("userInfo")) {
            val user = LiveUserInfo()
            // If userInfo exists but is not an object, the empty fallback still creates a
            // LiveUserInfo, with lvImageUrl as an empty string.
            val userObj = root.optJSONObject("userInfo") ?: JSONObject()
            user.lvImageUrl = userObj.optString("lvImageUrl")
            message.userInfo = user
        }

        if(root.has("audience")) {
            val array = root.optJSONArray("audience") ?: JSONArray()
            val list = ArrayList<ViewerEntity>()
            val size = array.length()
            for(i in 0 until size) {
                val item = array.optJSONObject(i)
                val viewer = ViewerEntity()
                viewer.uid = item.optInt("uid")
                viewer.avatar = item.optString("avatar")
                list.add(viewer)
            }
            message.audience = list
        }

        // Unlike liveLmDurationTime, which is always written and becomes 0 when absent,
        // liveLmFreeTime is only touched when the key exists.
        if(root.has("liveLMFreeTime")) {
            message.liveLmFreeTime = root.optInt("liveLMFreeTime")
        }
        return message
    }
}
