/*
 * Lets the user set, change or clear a short remark nickname for one user id, stored locally in
 * the LitePal MarkNickName table under useId and sent to the server through
 * ApiClient.editNickname. Callers chain create(activity), setUserId and then show or
 * setOnDismissListener, and setUserId must come first, because the dialog is built once with the
 * user id held at that moment. Building the dialog starts an async query that fills the edit field
 * with any saved nickname. Confirming cuts the text to 10 characters and submits it. A server
 * status of "0" then saves the record, or deletes it for empty text, before the dialog closes,
 * while the requesting flag ignores taps during a request.
 */
package com.evlarix.bsbdj.utils.remark

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.MarkNickName
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.DialogHelper
import com.evlarix.bsbdj.utils.NickNameSyncHelper
import com.evlarix.common.version.Logger2
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback
import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback

class RemarkNickDialog private constructor(val activity: Activity) {
    private var dialog: Dialog? = null
    private var contentView: View? = null
    private var editText: EditText? = null
    private var confirmButton: Button? = null
    private var cancelButton: Button? = null
    private var progressText: TextView? = null
    /**
     * Set to true in onStart of the request callback and back to false on error or on a success
     * with a non-null response; while true, taps on confirm are ignored.
     */
    private var requesting = false
    private var userId = 0

    fun show() {
        // The dialog is built lazily on the first call that needs it, using whatever userId holds
        // then; later calls reuse the same views.
        if (contentView == null) {
            initDialog(userId)
        }
        dialog?.apply {
            show()
        }
    }

    /**
     * Returns this so calls can be chained. Changing the id after the dialog is built has no
     * effect, because initDialog has already captured the old id in its click handler and query.
     */
    fun setUserId(id: Int): RemarkNickDialog {
        userId = id
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): RemarkNickDialog {
        // Builds the dialog here too, so a listener can be attached before show; the id must
        // already be set by then.
        if (dialog == null) {
            initDialog(userId)
        }
        dialog?.setOnDismissListener(listener)
        return this
    }

    /**
     * Fills any TextView with the saved nickname for uid, independent of the dialog. It reads only
     * the first matching row and leaves the view unchanged when that nickname is empty or the
     * activity is finishing.
     */
    fun loadNickname(uid: Int, tv: TextView) {
        val query = LitePal.where("useId = ?", uid.toString())
        query.findAsync(MarkNickName::class.java).listen(object : FindMultiCallback<MarkNickName> {
            override fun onFinish(list: List<MarkNickName>?) {
                if (activity.isFinishing) return
                if (list!!.size > 0) {
                    if (list[0]?.nickname == "") return
                    Logger2.log("ShowRemarkNickHelper", "fuck")
                    val name = list[0]
                    // The find callback may run off the main thread, so the view is updated
                    // through runOnUiThread.
                    activity.runOnUiThread { tv.text = name.nickname }
                }
            }
        })
    }

    private fun initDialog(uid: Int) {
        val inflater = LayoutInflater.from(activity)
        var window: Window?
        var params: WindowManager.LayoutParams? = null
        // Inflated with no parent, so the layout's own root parameters are not applied; the window
        // size is set explicitly at the end of this method.
        contentView = inflater.inflate(R.layout.dialog_edit_expert_nick, null, false)
        if (dialog == null) {
            dialog = DialogHelper.createDialog(activity, contentView!!)
        }
        editText = contentView!!.findViewById(R.id.edt_content)
        val query = LitePal.where("useId = ?", uid.toString())
        query.findAsync(MarkNickName::class.java).listen(object : FindMultiCallback<MarkNickName> {
            override fun onFinish(list: List<MarkNickName>?) {
                if (activity.isFinishing) return
                if (list == null) {
                    return
                }
                if (list.isNotEmpty()) {
                    val markNickName = list[0]
                    if (markNickName != null && !TextUtils.isEmpty(markNickName.nickname)) {
                        try {
                            editText?.setText(markNickName.nickname)
                            // Puts the cursor after the prefilled text, for example at position 4
                            // for "Anna", so typing appends to it.
                            editText?.setSelection(markNickName.nickname!!.length)
                        } catch (e: Exception) {
                            Log.e("ShowRemarkNickHelper", e.toString())
                        }
                    }
                }
            }
        })
        confirmButton = contentView!!.findViewById(R.id.btn_edit)
        cancelButton = contentView!!.findViewById(R.id.btn_cancel)
        val closeIcon = contentView!!.findViewById<ImageView>(R.id.close_icon)
        progressText = contentView!!.findViewById(R.id.tv_progress)
        confirmButton?.setOnClickListener {
            if (requesting) return@setOnClickListener
            // Empty text is still submitted; after a successful response it deletes the stored
            // remark instead of saving one.
            var content = editText?.text.toString()
            try {
                if (content.length > 10) {
                    // Keeps the first 10 characters: a 12-character input "abcdefghijkl" becomes
                    // "abcdefghij".
                    content = content.slice(IntRange(0, 9))
                    Logger2.log("ShowRemarkNickHelper", "content:$content")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            submitNickname(uid, content)
        }
        cancelButton?.setOnClickListener {
            dialog?.dismiss()
        }
        closeIcon.setOnClickListener {
            dialog?.dismiss()
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Do nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Do nothing
            }

            override fun afterTextChanged(p0: Editable?) {
                // Shows the current length against the limit of 10; the field itself is not
                // capped, so 12 typed characters show "12/10" even though only 10 are sent.
                progressText?.text = "${p0?.length ?: 0}/10"
            }
        })
        adjustTextSize()
        dialog?.apply {
            window = this.window
            if (window != null) {
                params = window!!.attributes
            }
        }
        params?.apply {
            // Sizes the dialog window to its content and centres it on screen.
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
    }

    private fun adjustTextSize() {
        // Only screens at most 1920 pixels high and at most 480 dpi get the smaller 10sp text;
        // larger or denser screens keep the layout sizes.
        if (AppUtils.getScreenHeight(activity) <= 1920 && AppUtils.getDisplayDensityDpi(activity) <= 480) {
            progressText?.textSize = 10.0f
            editText?.textSize = 10.0f
        }
    }

    /**
     * Sends the nickname to the server and mirrors a successful change in the local table. The
     * dialog stays open when the status is not "0", so the user can retry.
     */
    private fun submitNickname(uid: Int, nickname: String) {
        val callback = object : ResultCallback2<ApiResponse?> {
            override fun onStart() {
                requesting = true
            }

            override fun onSuccess(code: Int, response: ApiResponse?) {
                if (activity.isFinishing) return
                if (response != null) {
                    requesting = false
                    val status = response.getString("status")
                    // Status "0" is the only case that changes local data; any other status skips
                    // straight to showing the server message.
                    if (status != null && status == "0") {
                        val mark = MarkNickName()
                        mark.useId = uid
                        mark.nickname = nickname
                        if (TextUtils.isEmpty(nickname)) {
                            // An empty nickname removes every stored row for this user rather than
                            // saving an empty record.
                            LitePal.deleteAllAsync(MarkNickName::class.java, "useId = ?", uid.toString())
                                    .listen(object : UpdateOrDeleteCallback {
                                        override fun onFinish(rowsAffected: Int) {
                                            dialog?.dismiss()
                                        }
                                    })
                        } else {
                            // Updates the row whose useId matches, or inserts a new one if none
                            // does, so each user keeps a single remark.
                            mark.saveOrUpdateAsync("useId = ?", mark.useId.toString())
                                    .listen(object : SaveCallback {
                                        override fun onFinish(success: Boolean) {
                                            dialog?.dismiss()
                                            Logger2.log("ShowRemarkNickHelper", "saveOrUpdateAsync over:$success")
                                            if (success) {
                                                // After a successful local save, the nickname list
                                                // is fetched again from offset 0 so other screens
                                                // pick up the change.
                                                val instance = NickNameSyncHelper.create(activity)
                                                instance.fetchNickNameList(0)
                                            }
                                        }
                                    })
                        }
                    }
                    // The server message is shown whether or not the status was "0".
                    val msg = response.getString("message")
                    if (msg != null) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: ApiException) {
                if (activity.isFinishing) return
                requesting = false
                dialog?.dismiss()
                // Falls back to an empty toast text when the exception carries no message.
                Toast.makeText(activity, e.message ?: "", Toast.LENGTH_SHORT).show()
            }
        }
        // The user id is sent as its decimal string, for example 42 becomes "42".
        ApiClient.editNickname("" + uid, nickname, callback)
    }

    companion object {
        fun create(context: Activity): RemarkNickDialog = RemarkNickDialog(context)
    }
}
