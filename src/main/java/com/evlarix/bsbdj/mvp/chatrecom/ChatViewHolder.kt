/*
 * Fills one recommendation card from a ChatRecomBean and wires its clicks: the audio chip toggles
 * the user's clip on the constructor's MediaPlayer, the call button opens VoiceActivity or a tip
 * URL, and the avatar opens HomepageActivity. The click lambdas capture the bean given to bind, so
 * each rebind replaces them. playAudio only prepares the player, and PlayerPreparedListener starts
 * playback once it is ready.
 */
package com.evlarix.bsbdj.mvp.chatrecom

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.HomepageActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.VoiceActivity
import com.evlarix.bsbdj.module.chat.recommend.AudioInfo
import com.evlarix.bsbdj.mvp.chatrecom.bean.ChatRecomBean
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.view.CircleBorderView
import com.evlarix.bsbdj.view.DrawableTextView

class ChatViewHolder(itemView: View, private val mediaPlayer: MediaPlayer) :
    RecyclerView.ViewHolder(itemView) {
    private var voiceAnimation: AnimationDrawable? = null
    /**
     * Sent as the "r" extra by both click handlers and read when the click happens, so a value set
     * after bind still applies.
     */
    var referer = ""

    fun bind(bean: ChatRecomBean) {
        Glide.with(itemView.context).load(bean.avatar).dontAnimate().centerCrop()
                .into(itemView.findViewById<ImageView>(R.id.iv_avatar))
        itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
        itemView.findViewById<TextView>(R.id.tv_content).text = bean.content
        itemView.findViewById<TextView>(R.id.tv_tags).text = bean.joinTags()
        itemView.findViewById<DrawableTextView>(R.id.tv_price).text = bean.price.toString() + "/分钟"
        itemView.findViewById<DrawableTextView>(R.id.tv_audio).text = bean.audio.audioMins.toString() + "s"
        itemView.findViewById<DrawableTextView>(R.id.tv_audio).setOnClickListener { playAudio(bean.audio) }
        itemView.findViewById<CircleBorderView>(R.id.iv_call).setOnClickListener {
            // tip is a non-null String, so only an empty tip leads to the voice call; any other
            // value is handed to AppUtils.openUrl instead.
            if (bean.tip.isNullOrEmpty()) {
                val intent = Intent()
                intent.setClass(itemView.context, VoiceActivity::class.java)
                intent.putExtra("account", bean.uid.toString())
                intent.putExtra("avatar", bean.avatar)
                // Price is sent multiplied by 100 as a double, so 5 becomes 500.0.
                intent.putExtra("price", bean.price * 100.0)
                intent.putExtra("name", bean.name)
                intent.putExtra("calltype", 1)
                intent.putExtra("r", referer)
                itemView.context.startActivity(intent)
            } else {
                AppUtils.openUrl(itemView.context as Activity?, bean.tip)
            }
        }
        itemView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            val intent = Intent(itemView.context, HomepageActivity::class.java)
            intent.putExtra("uid", bean.uid.toString())
            intent.putExtra("r", referer)
            itemView.context.startActivity(intent)
        }
        // Card width is the screen width minus 83dp, divided by 3 with integer division: on a
        // 1080px screen at density 3, (1080 - 249) / 3 = 277px.
        itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.width = (AppUtils.getScreenWidth(itemView.context) - AppUtils.dipToPx(itemView.context, 83f)) / 3
    }

    /**
     * A null audio or an empty URL does nothing. A click while the player is playing pauses it,
     * whatever clip it is playing. The next click resets the player and restarts the clip from the
     * beginning rather than resuming it.
     */
    private fun playAudio(audio: AudioInfo?) {
        if(audio?.audioUrl.isNullOrEmpty()){
            return
        }
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause() // 暂停
        } else {
            // reset returns the player to its idle state, which MediaPlayer requires before
            // setDataSource can be called again.
            mediaPlayer.reset() // 重置mediaPlayer
            mediaPlayer.setDataSource(audio?.audioUrl)
            mediaPlayer.prepareAsync()// 异步准备
            //准备完成后开始播放
            mediaPlayer.setOnPreparedListener(PlayerPreparedListener)
            voiceAnimation?.start()
        }
        //监听播放结束
        mediaPlayer.setOnCompletionListener(PlayerCompletionListener)
        //MP错误
        mediaPlayer.setOnErrorListener(PlayerErrorListener)
    }
}
