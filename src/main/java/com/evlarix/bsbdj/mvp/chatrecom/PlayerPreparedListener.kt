/*
 * Starts playback once the asynchronous preparation begun in playAudio completes.
 */
package com.evlarix.bsbdj.mvp.chatrecom

import android.media.MediaPlayer

/**
 * 准备结束的监听
 */
internal object PlayerPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        mp?.start()
    }
}
