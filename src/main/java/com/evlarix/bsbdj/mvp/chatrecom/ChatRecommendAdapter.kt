/*
 * RecyclerView adapter for recommended-chat cards, where every ChatViewHolder shares the one
 * MediaPlayer created with the adapter. The owner sets items and source, then calls releasePlayer
 * when finished; after that the player cannot be reused.
 */
package com.evlarix.bsbdj.mvp.chatrecom

import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.mvp.chatrecom.bean.ChatRecomBean

class ChatRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<ChatRecomBean>()
    var source = String()
    private val player = MediaPlayer()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as ChatViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, i: Int): ChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_recom, parent, false)
        return ChatViewHolder(view, player)
    }

    fun bindItemHolder(p0: ChatViewHolder, position: Int) {
        // Positions beyond items are skipped without binding.
        if (position >= items.size) {
            return
        }
        // referer is set before bind so the holder already has the source tag when it fills in the
        // card.
        p0.referer = source
        val o = items[position]
        p0.bind(o)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun releasePlayer(){
        player.stop()
        player.release()
    }

}
