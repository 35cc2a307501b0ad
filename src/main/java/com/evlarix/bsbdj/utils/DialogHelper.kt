/*
 * Builds a full-screen translucent Dialog around a caller's view, dimmed behind at 0.7 and
 * closable by an outside tap. Callers such as PrivacyDialog can change the size or cancel
 * behaviour on the returned Dialog.
 */
package com.evlarix.bsbdj.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

class DialogHelper {

    companion object DialogFactory {
        fun createDialog(
            context: Context,
            contentView: View
        ): Dialog = Dialog(
            context,
            android.R.style.Theme_Translucent_NoTitleBar
        ).also { dialog ->
            val windowParam = dialog.window!!.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                x = 0
                y = 0
                gravity = Gravity.CENTER
                dimAmount = 0.7f
            }
            dialog.window?.attributes = windowParam
            // FLAG_DIM_BEHIND is what makes the window apply the dimAmount set above.
            dialog.window!!.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true)
        }
    }
}
