/*
 * Fetches the remark for an id through ApiClient and shows it in a single dialog that switches
 * between an empty placeholder, a read-only text field and an editable field. showRemarkDialog is
 * the entry point. Its success callback stores the remark and id in shared fields, builds the
 * views on the first call through setupDialog, and otherwise only refreshes them. The edit button
 * moves the dialog from placeholder or read-only into editing, and a later press sends changed
 * text through submitRemark, which redraws the view via showEmptyState or showRemarkText.
 * Callbacks return early once the activity is finishing.
 */
package com.evlarix.bsbdj.utils.remark

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.utils.DialogHelper

/**
 * Instances are made only through create, and each keeps its own views, so calling
 * showRemarkDialog again on one instance reuses the same dialog.
 */
class RemarkDialog private constructor(val activity: Activity) {
    private var dialog: Dialog? = null
    private var dialogView: View?=null
    private var editText: EditText?=null
    private var emptyView: ImageView?=null
    private var editButton: Button?=null
    private var cancelButton: Button?=null
    private var closeButton: ImageView ?= null
    /**
     * Set while a fetch is in flight; the edit button ignores presses while it is true.
     */
    private var requesting = false
    /**
     * Last remark known from the server; compared with the field text to skip unchanged
     * submissions, and used to restore the view.
     */
    private var currentRemark = ""
    private var currentId = 0

    companion object {
        fun create(activity: Activity) = RemarkDialog(activity)
    }

    fun showRemarkDialog(id: Int) {
        requesting=false
        ApiClient.getExpertRemark(id.toString(),object :ResultCallback2<ApiResponse>{
            override fun onStart() {
                requesting=true
            }

            override fun onSuccess(code: Int, data: ApiResponse?) {
                if (data!=null){
                    // Stops before touching any views or showing the dialog when the activity is
                    // finishing.
                    if (activity.isFinishing) return
                    requesting=false
                    // A missing remark key becomes an empty string, which then selects the empty
                    // placeholder.
                    val remark = data["remark"]?:""
                    // Later calls skip setup, refresh the shown remark and show the existing dialog;
                    // listeners read the current remark and id.
                    currentRemark = remark
                    currentId = id
                    if (dialogView==null) {
                        setupDialog(remark,id)
                    } else if (TextUtils.isEmpty(remark)) showEmptyState() else showRemarkText(remark)
                    dialog?.show()
                }
            }

            override fun onError(exception: ApiException) {
                if (activity.isFinishing) return
                requesting=false
                val toast = Toast.makeText(activity, exception.message , Toast.LENGTH_SHORT)
                toast.show()
            }
        })

    }
    /**
     * Views are looked up once here, and the listeners read currentRemark and currentId rather
     * than these parameters, so later calls to showRemarkDialog change what they act on without
     * registering them again.
     */
    private fun setupDialog(remark: String,id: Int){
        dialogView=LayoutInflater.from(activity).inflate(R.layout.dialog_edit_expert, null, false)
        editText= dialogView!!.findViewById(R.id.edt_content)
        emptyView=dialogView!!.findViewById(R.id.iv_nothing)
        editButton=dialogView!!.findViewById(R.id.btn_edit)
        cancelButton=dialogView!!.findViewById(R.id.btn_cancel)
        closeButton=dialogView!!.findViewById(R.id.close)
        if (TextUtils.isEmpty(remark)) showEmptyState() else showRemarkText(remark)
        emptyView!!.setOnClickListener {
            enableEditing()
        }
        editButton?.setOnClickListener {
            if (requesting) return@setOnClickListener
            // Each press takes one of three paths: a visible placeholder opens editing, a disabled
            // field is unlocked in place, and an enabled field is submitted unless its text equals
            // currentRemark.
            if (emptyView!=null&&emptyView?.visibility==View.VISIBLE){
                enableEditing()
            }else{
                if (editText!=null&&!editText!!.isEnabled){
                    cancelButton?.visibility=View.VISIBLE
                    closeButton?.visibility=View.GONE
                    editButton?.text=("确认")
                    editText?.isEnabled=true
                }else{
                    if(currentRemark == editText?.text.toString()){ // 如果没有修改，不请求网络
                        if (TextUtils.isEmpty(currentRemark)) showEmptyState() else showRemarkText(currentRemark)
                        return@setOnClickListener
                    }
                    submitRemark(currentId, editText!!.text.toString())
                }
            }
        }
        if (dialog == null) {
            dialog = DialogHelper.createDialog(activity, dialogView!!)
        }
        cancelButton?.setOnClickListener {
            dialog?.dismiss()
        }
        closeButton?.setOnClickListener {
            dialog?.dismiss()
        }
        val params = dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
    }

    /**
     * Used by both the placeholder click and the edit button; it also reveals the field when
     * showEmptyState had hidden it.
     */
    private fun enableEditing() {
        emptyView!!.visibility = View.GONE
        editText!!.visibility = View.VISIBLE
        editText?.isEnabled=true
        editButton?.text=("确认")
        closeButton?.visibility=View.GONE
        cancelButton?.visibility=(View.VISIBLE)
    }

    private fun submitRemark(id: Int,remark:String) {
        ApiClient.submitRemark(id.toString(),remark,object : ResultCallback2<ApiResponse> {
            override fun onStart() {
            }

            override fun onSuccess(code: Int, data: ApiResponse?) {
                if (activity.isFinishing) return
                if (data!=null){
                    // A status of "0" counts as success: the submitted text becomes currentRemark
                    // and the view returns to read-only, or to the placeholder when the text was
                    // cleared; any other status shows the returned message only if one is present.
                    if (data["status"]!=null&&"0"==data["status"]){
                        currentRemark = remark
                        if (TextUtils.isEmpty(remark)) showEmptyState() else showRemarkText(remark)
                    }else{
                        if (data["message"]==null) return
                        val toast = Toast.makeText(activity, data["message"] ?:"", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }

            override fun onError(exception: ApiException) {
                if (activity.isFinishing) return
                val toast = Toast.makeText(activity, exception.message ?:"" , Toast.LENGTH_SHORT)
                toast.show()
            }

        })
    }

    /**
     * The field's text and enabled state are left as they were.
     */
    private fun showEmptyState() {
        emptyView?.visibility=View.VISIBLE
        editText?.visibility=View.GONE
        cancelButton?.visibility=View.GONE
        closeButton?.visibility=View.VISIBLE
    }

    private fun showRemarkText(s: String) {
        // Empty input is ignored here, so callers choose showEmptyState for that case themselves.
        if (TextUtils.isEmpty(s)) return
            emptyView?.visibility=View.GONE
            editText?.visibility=View.VISIBLE
            editText?.setText(s)
        // Places the cursor after the last character; a failure from setSelection is only printed.
        try {
            editText?.setSelection(s.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }

            editText?.isEnabled=false
            cancelButton?.visibility=View.GONE
            closeButton?.visibility=View.VISIBLE
            editButton?.text="修改"
    }
}
