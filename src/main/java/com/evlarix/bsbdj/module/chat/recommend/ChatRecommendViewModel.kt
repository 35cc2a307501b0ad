/*
 * Loads chat recommendations and chat list info for the set role, and exposes each through its own
 * LiveData. Each LiveData is created lazily, and its first read starts the request that fills it.
 * So role and source must be set before calling getRecommends, loadRecommends or getChatInfo. The
 * callbacks post their result, or an empty value on error, with setValue, so they must run on the
 * main thread.
 */
package com.evlarix.bsbdj.module.chat.recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.api.parser.ChatRecommendParser
import com.evlarix.bsbdj.entity.ChatListResp
import com.evlarix.bsbdj.mvp.chatrecom.bean.ChatRecomBean
import com.evlarix.bsbdj.mvp.chatrecom.model.ChatRecomListBean
import com.evlarix.bsbdj.network.NetworkManager
import com.evlarix.bsbdj.network.RequestParams

class ChatRecommendViewModel {
    var role: String = ""
    var source: String = ""
    /**
     * Later reads reuse this LiveData; only loadRecommends requests again.
     */
    private val bean by lazy {
        val data = MutableLiveData<List<ChatRecomBean>?>()
        fetchRecommends()
        data
    }

    fun getRecommends(): LiveData<List<ChatRecomBean>?> {
        return bean
    }

    // The request result is posted to the shared recommendations LiveData, which is the one returned.
    fun loadRecommends(): MutableLiveData<List<ChatRecomBean>?> {
        // On first use, reading bean already starts a request, so the fetchRecommends call below
        // makes a second one.
        val data = bean
        fetchRecommends()
        return data
    }

    private fun fetchRecommends() {
        val params = RequestParams()
        params.put("r", this.role)
        params.put("source", this.source)
        NetworkManager.getInstance().get(
            "https://api.service.example/ask/chat/recommends",
            params,
            ChatRecommendParser(),
            object : ResultCallback2<ChatRecomListBean> {
                override fun onSuccess(code: Int, result: ChatRecomListBean?) {
                    // A null result posts null rather than an empty list.
                    bean.value = result?.list
                }

                override fun onError(error: ApiException) {
                    // Posts a fresh bean's list, so on failure observers get an empty list instead
                    // of null.
                    bean.value = ChatRecomListBean().list
                }

                override fun onStart() {
                }
            })
    }

    private val liveListEntity by lazy {
        val data = MutableLiveData<ChatListResp?>()
        fetchChatInfo()
        data
    }

    fun getChatInfo(): LiveData<ChatListResp?> {
        return liveListEntity
    }

    private fun fetchChatInfo() {
        ApiClient.getLiveList(
            this.role,
            "chating",
            0,
            10,
            object : ResultCallback2<ChatListResp> {
                override fun onSuccess(code: Int, result: ChatListResp?) {
                    liveListEntity.value = result
                }

                override fun onError(error: ApiException) {
                    liveListEntity.value = ChatListResp()
                }

                override fun onStart() {
                }
            })
    }
}
