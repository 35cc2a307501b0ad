/*
 * Returns false, so MediaPlayer treats errors as unhandled and then calls its completion listener.
 */
package com.evlarix.bsbdj.mvp.chatrecom

import android.media.MediaPlayer

/**
 * 播放错误的监听
 */
internal object PlayerErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }
}
