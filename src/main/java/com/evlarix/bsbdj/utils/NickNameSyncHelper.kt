/*
 * Downloads nickname notes page by page and stores each as a MarkNickName row keyed by useId.
 * fetchNickNameList calls the API; on success it records last_update_nickname_time and hands the
 * items array to saveListSync, which queues an async save per entry. When the callback for the
 * last index fires, checkFinalStep ends the progress state and requests the next page. Paging
 * stops when a response has no items field or an empty array.
 */
package com.evlarix.bsbdj.utils

import android.app.Activity
import android.widget.Toast
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.bsbdj.BaseActivity
import com.evlarix.bsbdj.BaseFragmentActivity
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.MarkNickName
import com.evlarix.common.version.Logger2
import org.json.JSONArray
import org.litepal.crud.callback.SaveCallback

/**
 * The activity is used for isFinishing checks, toasts and progress dialogs; instances come only
 * from Factory.create.
 */
class NickNameSyncHelper private constructor(val activity: Activity) {
    // Gates the progress dialog calls in beginSync/endSync.
    private var enabled: Boolean = false

    companion object Factory {
        fun create(context: Activity) = NickNameSyncHelper(context)
    }


    fun fetchNickNameList(page: Int) {
        ApiClient.getExpertNicknameList(page, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
                // Each callback returns early once the activity is finishing, so nothing is shown
                // on a closing screen.
                if (activity.isFinishing) return
                beginSync()
            }

            override fun onSuccess(count: Int, data: ApiResponse?) {
                if (activity.isFinishing) return
                // fetchNickNameList is only called again from checkFinalStep, so returning here or
                // on an empty array ends the page chain.
                if (data?.get("items") == null) {
                    Logger2.i("StartAppGetDataListHelper", "getNickNameList:onComplete:no value")
                    return
                }
                // The raw value is parsed at items.length() below; a JSONException there is
                // outside the try around saveListSync.
                val items by lazy { JSONArray(data.get("items") ?: "") }
                if (items.length() == 0) return
                Logger2.i("StartAppGetDataListHelper", "getNickNameList:onComplete")
                // Recorded whenever present, before any item is saved, so it is stored even if
                // later saves fail.
                data.get("last_update_nickname_time")?.run {
                    Logger2.i(
                        "StartAppGetDataListHelper",
                        "getNickNameList:last_update_nickname_time:${data.get("last_update_nickname_time")}"
                    )
                    UserPrefs.setLastNicknameUpdateTime(this.toLong())
                }
                try {
                    saveListSync(page, items)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: ApiException?) {
                if (activity.isFinishing) return
                endSync()
                Toast.makeText(
                    activity,
                    e?.message ?: "同步备注失败",
                    Toast.LENGTH_SHORT
                ).run {
                    show()
                    VdsAgent.showToast(this)
                }
            }
        })
    }


    /**
     * The lock only covers queuing the saves; each SaveCallback runs later, after the loop has
     * left the synchronized block.
     */
    private fun saveListSync(page: Int, items: JSONArray) =
        synchronized(this) {
            Logger2.i(
                "StartAppGetDataListHelper",
                "getNickNameList:saveListSync"
            )
            val length = items.length()
            for (index in 0 until length) {
                items.optJSONObject(index)?.run {
                    // Entries with user_id 0 or missing (optInt's default) are not saved but still
                    // reach checkFinalStep, so a last entry without an id still advances paging.
                    if (this.optInt("user_id") != 0) {
                        val markNickName = MarkNickName().apply {
                            useId = optInt("user_id")
                            nickname = optString("nickname")
                        }
                        // Updates the row whose useId matches or inserts one, so re-syncing a user
                        // overwrites its nickname rather than duplicating it.
                        markNickName.saveOrUpdateAsync(
                            "useId = ?",
                            "${markNickName.useId}"
                        ).listen(
                            object : SaveCallback {
                                override fun onFinish(success: Boolean) {
                                    Logger2.i(
                                        "StartAppGetDataListHelper",
                                        "getNickNameList:saveListSync:$index saveEd"
                                    )
                                    // Runs whether or not the save succeeded.
                                    checkFinalStep(index, page, items)
                                }
                            }
                        )
                    } else {
                        Logger2.i(
                            "StartAppGetDataListHelper",
                            "getNickNameList:saveListSync:$index no user id"
                        )
                        checkFinalStep(index, page, items)
                    }
                }
            }
        }


    private fun checkFinalStep(
        index: Int,
        page: Int,
        items: JSONArray
    ) {
        // Fires only for the last index, e.g. 20 items gives index 19; since saves finish
        // asynchronously, earlier items may still be saving when the next page is requested.
        if (index == items.length() - 1) {
            endSync()
            Logger2.i(
                "StartAppGetDataListHelper",
                "getNickNameList:finalStep:$index"
            )
            fetchNickNameList(page + 1)
        }
    }

    private fun beginSync() {
        // Both base types are tried; the cast that doesn't match throws ClassCastException, which
        // is caught and logged, so only the matching type shows the dialog.
        if (enabled) {
            try {
                (activity as BaseActivity).showDefaultProgressDialog()
            } catch (e: Exception) {
                Logger2.e("StartAppGetDataListHelper", e.message)
            }
            try {
                (activity as BaseFragmentActivity).showDefaultProgressDialog()
            } catch (e: Exception) {
                Logger2.e("StartAppGetDataListHelper", e.message)
            }
        }
    }

    /**
     * Mirrors beginSync, dismissing through whichever base type the activity is.
     */
    private fun endSync() {
        if (enabled) {
            try {
                (activity as BaseActivity).dismissProgressDialog()
            } catch (e: Exception) {
                Logger2.e("StartAppGetDataListHelper", e.message)
            }
            try {
                (activity as BaseFragmentActivity).dismissProgressDialog()
            } catch (e: Exception) {
                Logger2.e("StartAppGetDataListHelper", e.message)
            }
        }
    }
}
