package com.evlarix.bsbdj.api

import com.evlarix.bsbdj.entity.Action
import com.evlarix.bsbdj.entity.AudioEntity

/**
 * The three AudioEntity fields and both Actions default to null, so readers must check them.
 */
data class MasterRecommResp(var uid: Int = 0, var name: String = "", var avatar: String = "", var recommend: String = "", var fans: Int = 0, var audio: AudioEntity? = null, var chatInfo: AudioEntity? = null, var answerInfo: AudioEntity? = null, var leftAction: Action? = null, var rightAction: Action? = null) : ApiEntity
