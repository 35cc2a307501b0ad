package com.evlarix.bsbdj.api

/**
 * Most fields are nullable with defaults. ratio, astroName, isPatrol and user_consumption_level
 * are not nullable, and user_consumption_level defaults to -1.
 */
data class LiveUserResp(
    var uid: Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    var isFollow: Boolean? = false,
    var followingCnt: Int? = 0,
    var followerCnt: Int? = 0,
    var sign: String? = "",
    var tags: ArrayList<String>? = arrayListOf(),
    var chatConsumptionImg: String? = "",
    var askConsumptionImg: String? = "",
    var allConsumptionImg: String? = "",
    var ratio: String = "",
    var isBan: Int? = 0,
    var astroName: String = "",
    var isBlack: Int? = 0,
    var canGiveTime: Int? = 0,
    var isPatrol: Int = 0,
    var user_consumption_level: Int = -1
) : ApiEntity
