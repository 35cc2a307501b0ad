/*
 * Shows a consent dialog that back and outside taps can't close, built once with DialogHelper and
 * reused on later calls. The message gets spans over fixed character ranges: a red highlight, two
 * red underlined links opening WebBrowserActivity with an agreement page, and a bold stretch.
 * Agree stores consent, so showPrivacyDialog returns at once afterwards; cancel clears consent,
 * broadcasts an exit action and finishes the activity.
 */
package com.evlarix.bsbdj.utils

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.WebBrowserActivity

class PrivacyDialog(val activity: Activity) {
    /**
     * Built on the first showPrivacyDialog call and kept, so views, spans and listeners are set up
     * only once.
     */
    private var dialog: Dialog? = null

    companion object {
        object BackKeyBlocker : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the back key; other keys fall through to default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    fun showPrivacyDialog() {
        // Checked on every call, so after agreement the dialog is not shown again even if already
        // built.
        if (UserPrefs.isPrivacyAgreed()) return
        if (dialog == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.privacy_dialog, null, false)
            dialog = DialogHelper.createDialog(activity, view).also {
                // Overrides DialogHelper's outside-tap cancel.
                it.setCanceledOnTouchOutside(false)
            }
            dialog?.window?.attributes?.run {
                // Replaces DialogHelper's MATCH_PARENT size so the window wraps the layout.
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            dialog?.setOnKeyListener(BackKeyBlocker)


            val content =
                "欢迎使用百思不得解！\n\n我们非常重视您的隐私保护和个人信息保护，特别提示您在继续使用本应用前，" +
                        "务请认真阅读" +
                        "《百思不得解隐私政策》、" +
                        "《百思不得解用户协议》" +
                        "。以了解我们在收集和使用您相关个人信息时的处理规则，" +
                        "并确保仅在同意上述政策时才继续使用。"
            val spannableString = SpannableString(content)
            // Offsets are char indices into content, so editing the text shifts every span; this
            // red range is not clickable since RedLinkSpan's onClick is empty.
            spannableString.setSpan(RedLinkSpan(), 47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // updateDrawState turns the link red and underlined; onClick opens WebBrowserActivity
            // with the url and forceClose, doing nothing once the activity is finishing.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent()
                    if (activity.isFinishing) return
                    intent.setClass(activity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.agreement-site.example/agreement_bsbdjysxy.html")
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    intent.putExtra("forceClose", true)
                    activity.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF3939")
                    ds.isUnderlineText = true
                }
            }, 53, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Same as the previous link with another url, over 65 to 76 directly after it.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent()
                    if (activity.isFinishing) return
                    intent.setClass(activity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.agreement-site.example/agreement_bsbdj.html")
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    intent.putExtra("forceClose", true)
                    activity.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF3939")
                    ds.isUnderlineText = true
                }
            }, 65, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // BoldTextSpan is a ClickableSpan with an empty onClick, used only for its dark bold
            // drawing.
            spannableString.setSpan(BoldTextSpan(), 91, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            // append keeps any text tv_content already has from the layout and adds the message
            // after it.
            tvContent.append(spannableString)
            view.findViewById<TextView>(R.id.tv_content).apply {
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpans.
                movementMethod = LinkMovementMethod.getInstance()
            }
            view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                // Consent is cleared before the finishing check, so it is stored even when the
                // activity is already closing.
                UserPrefs.setPrivacyAgreed(false)
                // The exit action reaches any receivers registered for it, then the dialog and
                // activity close.
                val intent = Intent("com.octinn.exit")
                if (activity.isFinishing) return@setOnClickListener
                activity.sendBroadcast(intent)
                dialog?.dismiss()
                activity.finish()
            }
            view.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
                UserPrefs.setPrivacyAgreed(true)
                if (activity.isFinishing) return@setOnClickListener
                dialog?.dismiss()
            }
        }
        // Showing a dialog on a finishing activity can fail with a window token error.
        if (activity.isFinishing) return
        dialog?.run {
            show()
            VdsAgent.showDialog(this)
        }
    }


    /**
     * Red highlight without underline.
     */
    class RedLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FF3939")
            ds.isUnderlineText = false
        }
    }

    class BoldTextSpan : ClickableSpan() {
        override fun onClick(widget: View) {
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#001B1B")
            ds.typeface = Typeface.DEFAULT_BOLD
            ds.isUnderlineText = false
        }
    }
}
