package com.evlarix.bsbdj.api

/**
 * Most fields are nullable with defaults. ratio, astroName, is_patrol and user_consumption_level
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
    var is_ban: Int? = 0,
    var astroName: String = "",
    var is_black: Int? = 0,
    var can_give_time: Int? = 0,
    var is_patrol: Int = 0,
    var user_consumption_level: Int = -1
) : ApiEntity
