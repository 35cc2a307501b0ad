/*
 * Shows a reply screen for the mark whose id arrives as the "markId" extra, with an emoji panel
 * and the soft keyboard bound to one input field. onCreate reads the extra before building views,
 * and initView closes the screen at once if the id is empty. The send button trims the text and
 * passes it to sendReply, which posts it through ApiClient.replyChat. On a non-null response,
 * setResultAndFinish returns the id and the text to the caller as RESULT_OK. Tapping the
 * background closes the screen without a result.
 */
package com.evlarix.bsbdj

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.evlarix.bsbdj.adapter.EmotionPagerAdapter
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.fragement.EmotiomComplateFragment
import com.evlarix.bsbdj.fragement.EmotionFragmentFactory
import com.evlarix.bsbdj.utils.InputHelper
import com.evlarix.bsbdj.view.EmotionPanel

import kotlinx.android.synthetic.main.activity_comment_reply.*

class AccMarkReplyActivity : BaseFragmentActivity() {
    // Filled from the launching intent in initData; a missing or empty id makes initView finish
    // the activity before any view is wired.
    private var markId: String? = ""

    // 表情输入控件：
    private var emotionPanel: EmotionPanel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_reply)
        // initData must run first because initView checks markId before it builds anything.
        initData()
        initView()
    }

    fun initData() {
        markId=intent.getStringExtra("markId")
    }

    private fun initView() {
        if (TextUtils.isEmpty(markId)) {
            finish()
            return
        }
        // Built once per screen; the delayed post below calls showSoftInput on it through !!, so
        // it must be assigned before that runs.
        emotionPanel = EmotionPanel.with(this)
            .setEmotionLayout(ll_emotion_layout)
            .bindToContent(bg)
            .bindToEditText(findViewById<EditText>(R.id.et_input))
            .bindToEmotionButton(iv_emoji)
            .build()
        InputHelper.with(this).setEditText(findViewById<EditText>(R.id.et_input))
        // The pager gets one page: whatever the factory returns for 1, cast to
        // EmotiomComplateFragment, and the cast throws if the factory returns another type.
        val list_fragment = ArrayList<Fragment>()
        val f = EmotionFragmentFactory
            .getInstance()
            .createFragment(1) as EmotiomComplateFragment
        list_fragment.add(f)
        val emotionPagerAdapter = EmotionPagerAdapter(supportFragmentManager, list_fragment)
        vp_emotionview_layout.adapter = emotionPagerAdapter
        // Opens the keyboard 200 ms later, after onCreate has returned, instead of during setup.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                emotionPanel!!.showSoftInput()
            }
        },200)
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This only warns: the toast appears on every change while the text is 4000
                // characters or longer.
                if (s.toString().length >= 4000) {
                    showToast("评论字数不能超过4000字")
                }
                // The button looks active, red with white text, for any text, even spaces only;
                // the click handler trims before it checks.
                if (s.toString().length > 0) {
                    tv_send.setBackgroundColor(resources.getColor(R.color.red))
                    tv_send.setTextColor(resources.getColor(R.color.white))
                } else {
                    tv_send.setBackgroundResource(
                        R.drawable.shape_rectangle_normal)
                    tv_send.setTextColor(resources.getColor(R.color.grey_main))
                }
            }

        })
        tv_send.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val text_content = findViewById<EditText>(R.id.et_input).text.toString()
                val content = text_content.trim()
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入回复内容")
                    return
                }
                sendReply(content)
            }
        })
        bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    fun sendReply(content: String) {
        ApiClient.replyChat(markId, content, object : ResultCallback2<ApiResponse?> {
            override fun onStart() {
                showDefaultProgressDialog()
            }

            // The dialog is closed before the checks, so it is dismissed on every path; a
            // finishing activity or a null response stops here and sets no result.
            override fun onSuccess(flag: Int, response: ApiResponse?) {
                dismissProgressDialog()
                if (isFinishing) return
                response ?: return
                setResultAndFinish(content)
            }

            // On failure the screen stays open and keeps the typed text.
            override fun onError(exception: ApiException) {
                dismissProgressDialog()
            }
        })
    }

    // The caller receives the id it passed in and the trimmed reply under "markContent".
    fun setResultAndFinish(content: String) {
        val intent = Intent()
        intent.putExtra("markId", markId)
        intent.putExtra("markContent", content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
