/*
 * Completion callback for the chat card player; its body takes no action.
 */
package com.evlarix.bsbdj.mvp.chatrecom

import android.media.MediaPlayer

/**
 * 播放完成的监听
 */
internal object PlayerCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
    }
}
