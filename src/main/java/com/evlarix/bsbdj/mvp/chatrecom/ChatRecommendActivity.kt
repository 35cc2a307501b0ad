/*
 * Shows a recommended-chat list with a live-room list below it, launched at most once per four
 * hours. onCreate resolves the source tag and hands it to the view model and adapters, then
 * observes recommendations. Each delivery refreshes the chat list and then observes chat info to
 * build the live list. Closing happens from the close button or when both lists come back empty.
 */
package com.evlarix.bsbdj.mvp.chatrecom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.bsbdj.BaseFragmentActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.adapter.LiveListAdapter
import com.evlarix.bsbdj.module.chat.recommend.ChatRecommendViewModel
import com.evlarix.bsbdj.mvp.chatrecom.bean.ChatRecomBean
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.bsbdj.view.LinkTextView
import kotlin.math.abs

class ChatRecommendActivity : BaseFragmentActivity() {

    val adapter = ChatRecommendAdapter()

    private var defaultSource = "chatrecom"

    var source = "chatrecom"

    companion object {
        @JvmStatic
        fun launch(r: String, context: Context){
            // 与上次记录的时间相差不足4小时则不启动
            if (abs(UserPrefs.getChatRecommendShownTime() - System.currentTimeMillis()) >= 4 * 60 * 60 * 1000) {
                val intent = Intent(context, ChatRecommendActivity::class.java)
                intent.putExtra("r",r)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_recommend)
        val viewModel = ChatRecommendViewModel()
        readSource()
        // readSource must run first, because the role, the source and both adapters all take the
        // resolved value.
        viewModel.role = source
        viewModel.source = source
        adapter.source = source
        val rcvRecom = findViewById<RecyclerView>(R.id.rcy_recom)
        rcvRecom.adapter = adapter
        val listMedia = Observer<List<ChatRecomBean>?> {
            adapter.items = it as ArrayList<ChatRecomBean>
            adapter.notifyDataSetChanged()
            // The shown time is stamped on every delivery, so the next launch within four hours is
            // skipped.
            UserPrefs.markChatRecommendShown()
            viewModel.getChatInfo().observe(this, Observer { resp ->
                val t1 = resp!!.commonArrayResp.items
                val liveAdapter = LiveListAdapter(this,t1)
                liveAdapter.setStyle(LiveListAdapter.LiveStyle.CHAT.ordinal)
                liveAdapter.setSource(source)
                val liveView = findViewById<RecyclerView>(R.id.rcy_live)
                liveView.adapter = liveAdapter
                liveAdapter.notifyDataSetChanged()
                UserPrefs.markChatRecommendShown()
                // The screen closes only when both the recommendation list and the live items are
                // empty or missing.
                if (it == null || it.isEmpty()){
                    if (resp.commonArrayResp == null || resp.commonArrayResp.items==null || resp.commonArrayResp.items.size == 0){
                        finish()
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.iv_closes).setOnClickListener {
            finish()
        }

        findViewById<LinkTextView>(R.id.tv_change).setOnClickListener {
            // Taps within 1000 ms of the last one are refused with a toast; otherwise a fresh
            // batch is requested and fed to the same observer.
            if (AppUtils.isRapidRepeat(1000L)) {
                showToast("操作过快")
            } else {
                viewModel.loadRecommends().observe(this, listMedia)
            }
        }
        viewModel.getRecommends().observe(this, listMedia)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The player is shared by all chat cells, so it is released once here.
        adapter.releasePlayer()
        LiveEventHelper.postString("chat_rec_destroy","chat_rec_destroy")
    }

    /**
     * Source comes from the "r" extra, else from "r" in the intent JSON, else from the URI's r
     * query parameter, else it stays "chatrecom". Then "_chatrecom" is appended, so "home" becomes
     * "home_chatrecom".
     */
    private fun readSource(){
        if (intent.getStringExtra("r")==null){
            val intentJson = getIntentJson()
            if (intentJson!=null && intentJson.has("r")){
                source = intentJson.optString("r")
            }else{
                val data = intent.data
                val source1 = data?.getQueryParameter("r")
                if (source1 != null) {
                    source = source1
                }
            }
        }else source = intent.getStringExtra("r")!!
        source += "_chatrecom"
        Log.e("rrrrrr",source)
    }
}
