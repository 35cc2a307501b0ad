/*
 * Drives the give-free-time flow. giveTime fetches a response, showGiveTimePanel parses its items
 * into the adapter and wires the row taps, a tap opens a dialog asking for minutes, and confirming
 * sends the gift and reports back through the view. The dialog and the pending give action live in
 * companion statics, so every presenter instance shares them. Both are cleared when the current
 * dialog is dismissed. giveListener must be set before showDialog, because the dialog's give
 * button calls whatever listener is stored at click time.
 */
package com.evlarix.bsbdj.mvp.giveFreeTime.presenter

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.LiveUserResp
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.LiveEntity
import com.evlarix.bsbdj.entity.Master
import com.evlarix.bsbdj.entity.UserInfo
import com.evlarix.bsbdj.fragement.LiveChannelFragment
import com.evlarix.bsbdj.mvp.giveFreeTime.View.GiveTimeView
import com.evlarix.bsbdj.mvp.giveFreeTime.model.GiveTimeRequest
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.LiveEventHelper
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONArray

class GiveTimePresenter(val iView: GiveTimeView, val activity: Activity, private val livePreEntity: LiveEntity) {

    /**
     * Built once from livePreEntity.token; if that token is null, giveTime sends nothing and no
     * callback runs.
     */
    private val request = GiveTimeRequest(livePreEntity.token)

    /**
     * Exposed so the view can attach it to its RecyclerView; showGiveTimePanel fills it.
     */
    val adapter = GiveTimeAdapter(activity)

    fun giveTime(userId: Int, time: Int, name: String) {
        request.sendGiveTime(userId, time, name, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
                if (activity == null || activity.isFinishing) return
                iView.showToast("")
            }

            override fun onSuccess(statusCode: Int, response: ApiResponse?) {
                if (activity == null || activity.isFinishing || response == null) return
                // The list and the row-tap wiring are set up before the view shows the surplus
                // time from the same response.
                showGiveTimePanel(response)
                iView.showSurplusTime(response)
            }

            override fun onError(error: ApiException?) {
                if (activity == null || activity.isFinishing) return
                // Falls back to an empty string when the error or its message is null.
                if (error?.message != null) {
                    iView.showLoadError(error.message!!)
                } else {
                    iView.showLoadError("")
                }
            }
        })
    }

    fun showGiveTimePanel(value: ApiResponse) {
        adapter.listener = object : LiveChannelFragment.AnchorSelectListener {
            override fun onAnchorSelected(entity: LiveUserResp) {
                // Replaced on every row tap and bound to that tap's entity, so confirming in the
                // dialog always gives to the most recently tapped user.
                giveListener = object : OnGiveFreeTimeListener {
                    override fun onGiveFreeTime(time: Int) {
                        request.sendGiveTimeToUser(entity.uid!!, time, object : ResultCallback2<ApiResponse> {
                            override fun onStart() {
                                if (activity == null || activity.isFinishing) return
                                iView.showToast("")
                            }

                            override fun onSuccess(statusCode: Int, response: ApiResponse?) {
                                if (activity == null || activity.isFinishing) return
                                // The dialog closes before the response is examined, so it is gone
                                // on success and on failure alike.
                                dismissDialog()
                                if (response == null) {
                                    iView.showMessage("")
                                    return
                                }
                                // Only a status of exactly "0" counts as success. For example,
                                // {"status":"0"} posts the event and refreshes the view, while
                                // {"status":"1","message":"x"} shows "x".
                                if (!TextUtils.isEmpty(response["status"]) && response["status"] == "0") {
                                    val userInfo = UserInfo()
                                    userInfo.uid = entity.uid!!
                                    userInfo.giveTime = time
                                    userInfo.type = 14
                                    // Broadcasts a UserInfo holding the receiver's uid, the
                                    // minutes given and type 14 under "live_give_success", then
                                    // asks the view to refresh.
                                    LiveEventHelper.post2(UserInfo::class.java, "live_give_success", userInfo)
                                    iView.refreshAfterGive()
                                } else {
                                    if (response["message"] != null) {
                                        val message = response["message"]
                                        iView.showMessage(message!!)
                                    } else {
                                        iView.showMessage("")
                                    }
                                }
                            }

                            override fun onError(error: ApiException?) {
                                if (activity == null || activity.isFinishing) return
                                dismissDialog()
                                if (error?.message != null) {
                                    iView.showMessage(error.message!!)
                                } else {
                                    iView.showMessage("")
                                }
                            }

                        })
                    }

                }
                // A missing surplus_give_time is shown as "0" in the dialog hint.
                if (value["surplus_give_time"] == null) {
                    showDialog(activity, "0", entity)
                } else {
                    showDialog(activity, value["surplus_give_time"]!!, entity)
                }

            }

        }
        val data = value
        if (data["items"] != null) {
            // items arrives as a JSON array encoded in a string and is parsed here.
            val array = JSONArray(data["items"])
            val list = arrayListOf<Master>()
            // The range includes array.length(), and optJSONObject returns null for that index.
            // For example, with 3 items the loop runs i = 0..3 and i = 3 is skipped.
            for (i in 0..array.length()) {
                if (array.optJSONObject(i) != null) {
                    val obj = array.optJSONObject(i)
                    if (obj != null) {
                        val masterEntity = Master()
                        // optString yields "" and optInt yields 0 when a key is missing, so
                        // incomplete entries still become rows.
                        masterEntity.avatar = obj.optString("avatar")
                        masterEntity.nickname = obj.optString("nickname")
                        masterEntity.uid = obj.optInt("user_id")
                        list.add(masterEntity)
                    }
                }
            }
            // Rows are added to whatever the adapter already holds; nothing in this method clears
            // it first.
            adapter.addItems(list)
        }
    }


    /**
     * 赠送时长的对话
     */
    companion object {
        /**
         * Holds only the latest dialog; each showDialog call overwrites the reference.
         */
        var dialog: Dialog? = null
        var giveListener: OnGiveFreeTimeListener? = null

        fun showDialog(activity: Activity, msg: String, entity: LiveUserResp) {
            if (!activity.isFinishing) {
                // Full-screen translucent dialog with the background dimmed to 0.7.
                dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
                val attrs = dialog?.window?.attributes
                attrs?.dimAmount = 0.7f
                attrs?.gravity = Gravity.CENTER
                attrs?.height = WindowManager.LayoutParams.MATCH_PARENT
                attrs?.width = WindowManager.LayoutParams.MATCH_PARENT
                attrs?.x = 0
                attrs?.y = 0
                dialog?.window?.attributes = attrs
                dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog?.setCanceledOnTouchOutside(true)
                dialog?.setContentView(R.layout.dialog_live_give_time)
                // Restores the hidden navigation bar, then clears the statics only if the
                // dismissed dialog is still the current one. This stops an older dialog's
                // dismissal from wiping a newer dialog's state.
                dialog?.setOnDismissListener {
                    AppUtils.hideNavigationBar(activity)
                    if (dialog === it) {
                        dialog = null
                        giveListener = null
                    }
                }
                // msg is the remaining free minutes, taken from the response's surplus_give_time.
                dialog?.findViewById<EditText>(R.id.edit_time)?.hint = "免费时长剩" + msg + "分"
                dialog?.findViewById<TextView>(R.id.tv_name)?.text = entity.nickname?:""
                Glide.with(activity).load(entity.avatar).dontAnimate().into(dialog?.findViewById<CircleImageView>(R.id.avatar)!!)
                dialog?.findViewById<TextView>(R.id.tv_give)?.setOnClickListener {
                    val input = dialog?.findViewById<EditText>(R.id.edit_time)?.text.toString()
                    // An empty field does nothing: no toast and no request.
                    if (TextUtils.isEmpty(input)) {
                        return@setOnClickListener
                    }
                    val time = dialog?.findViewById<EditText>(R.id.edit_time)?.text.toString().toInt()
                    // Accepts 5 to 30 minutes inclusive. For example, 4 or 31 shows the toast,
                    // while 5 and 30 go through.
                    if (time<5||time>30){//5-30分钟
                        Toast.makeText(activity,"赠送时长不小于5分钟，不超过30分钟",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // If the statics were already cleared, the tap is silently ignored.
                    giveListener?.apply {
                        onGiveFreeTime(time)
                    }
                }
                dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                    if (dialog?.isShowing!!) {
                        dialog?.dismiss()
                    }
                }
                dialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                    if (dialog?.isShowing!!) {
                        dialog?.dismiss()
                    }
                }
                dialog?.show()
            }
        }

        /**
         * Does nothing when no dialog exists; otherwise dismissal triggers the listener above,
         * which clears both statics.
         */
        fun dismissDialog() {
            dialog?.dismiss()

        }

        /**
         * Called with the validated minute count when the dialog's give button is confirmed.
         */
        interface OnGiveFreeTimeListener {
            fun onGiveFreeTime(time: Int)
        }
    }


}
