package com.evlarix.bsbdj.api

import com.evlarix.bsbdj.entity.Action
import com.evlarix.bsbdj.entity.AudioEntity

/**
 * The three AudioEntity fields and both Actions default to null, so readers must check them.
 */
data class MasterRecommResp(var uid: Int = 0, var nickname: String = "", var avatar: String = "", var label: String = "", var followerCnt: Int = 0, var askEntity: AudioEntity? = null, var chatEntity: AudioEntity? = null, var answerEntity: AudioEntity? = null, var leftAction: Action? = null, var rightAction: Action? = null) : ApiEntity
