/*
 * Pairs one gift with the user who sent it; GiftQueueManager queues, shows and animates these
 * entries.
 */
package com.evlarix.bsbdj.mvp.liveGift.model

import com.evlarix.bsbdj.api.ApiEntity
import com.evlarix.bsbdj.api.LiveUserResp
import java.io.Serializable

class GiftQueueItem : ApiEntity, Serializable {
    var gift: GiftItem = GiftItem()
    var user: LiveUserResp = LiveUserResp()
}
