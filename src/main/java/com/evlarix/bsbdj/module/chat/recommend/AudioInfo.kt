/*
 * Audio part of a recommendation, which ChatRecommendParser fills from the "audio_url" and
 * "audio_mins" keys.
 */
package com.evlarix.bsbdj.module.chat.recommend

import com.evlarix.bsbdj.api.ApiEntity

class AudioInfo : ApiEntity {
    var audioUrl: String? = null
    var audioMins = 0
}
