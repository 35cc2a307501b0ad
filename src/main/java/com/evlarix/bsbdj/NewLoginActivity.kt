/*
 * Collects a phone number and area code, then passes them with the social-account extras to
 * AuthCodeActivity to request a verification code. Mode flags from the launching intent set the
 * title. They also decide whether stored user data and pending requests are cleared, which type is
 * sent onward and whether leaving asks for confirmation. onNewIntent reuses the same instance by
 * reading the extras again and rebuilding the view. The area code comes back from
 * ChooseCityCodeActivity through onActivityResult.
 */
package com.evlarix.bsbdj

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.utils.DialogUtils
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import org.jetbrains.anko.startActivityForResult

class NewLoginActivity : LoginStackHelpActivity() {
    /**
     * Mode flags. Every branch checks fromBind first, so it takes priority over the login and
     * register flags.
     */
    private var fromBind = false
    private var fromRegister = false
    private var fromLogin = false
    private var snsType = 0
    private var token: String? = null
    private var snsId: String? = null
    /**
     * Sent with the phone number until the user picks a different code.
     */
    private var areaCode = "86"
    private val phoneLoginCode = 1
    /**
     * Matched in onActivityResult to recognise the area-code result.
     */
    val areaRequestCode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_login)
        readIntentExtras()
        initView()
    }

    /**
     * 读取页面传值
     */
    private fun readIntentExtras() {
        // Without an intent, the fields keep their current values.
        if (intent == null) {
            return
        }
        fromBind = intent.getBooleanExtra("fromBind", false)
        fromLogin = intent.getBooleanExtra("fromLogin", false)
        // Only fromRegister defaults to true, so an intent without extras is treated as
        // registration.
        fromRegister = intent.getBooleanExtra("fromRegister", true)
        snsType = intent.getIntExtra("snsType", 0)
        snsId = intent.getStringExtra("snsId")
        token = intent.getStringExtra("token")
    }

    /**
     * Also called from onNewIntent. setOnClickListener replaces earlier listeners, but
     * addTextChangedListener adds one more watcher on each call.
     */
    fun initView() {
        // If fromBind and fromLogin are both set, the bind title is shown and initDefaults is
        // skipped.
        if (fromBind) {
            findViewById<TextView>(R.id.tvTitle).text = ChineseConverter.convert("绑定手机号")
        } else if (fromLogin) {
            findViewById<TextView>(R.id.tvTitle).text = ChineseConverter.convert("手机快速登录")
            // Stored user data is cleared only in login and register modes; bind mode keeps it.
            initDefaults()
        } else {
            findViewById<TextView>(R.id.tvTitle).text = ChineseConverter.convert("手机快速注册")
            initDefaults()
        }
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                findViewById<ImageView>(R.id.ivClear).visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                // The clear and get-code buttons are visible only while the field has text. Typing
                // 1 shows both; deleting it hides both again.
                if (s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvGetCode).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                    findViewById<TextView>(R.id.tvGetCode).visibility = View.GONE
                }
            }
        })
        findViewById<TextView>(R.id.tvAreaCode)
                .setOnClickListener {
                    startActivityForResult<ChooseCityCodeActivity>(areaRequestCode)
                }
        findViewById<ImageView>(R.id.ivClear).setOnClickListener { findViewById<EditText>(R.id.etPhone).setText("") }
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener { goToAuthCode() }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { handleBack() }
    }

    /**
     * Resets the three groups of stored user data through UserPrefs and cancels pending ApiClient
     * requests.
     */
    private fun initDefaults() {
        UserPrefs.resetPrefs(this)
        UserPrefs.resetCache(this)
        UserPrefs.resetSession(this)
        ApiClient.cancelRequests()
    }

    /**
     * 提交手机号码前往验证码
     */
    private fun goToAuthCode() {
        val et = findViewById<EditText>(R.id.etPhone)
        var phone = et.text.toString()
        // Only an empty number is rejected here; the format is not checked.
        if (TextUtils.isEmpty(phone)) {
            showShortToast(ChineseConverter.convert("请输入手机号"))
            return
        }
        val intent = Intent()
        intent.setClass(this, AuthCodeActivity::class.java)
        intent.putExtra("areaCode", areaCode)
        intent.putExtra("phone", phone)
        intent.putExtra("snsType", snsType)
        intent.putExtra("token", token)
        intent.putExtra("snsId", snsId)
        intent.putExtra("fromStart", fromStart)
        // Bind mode sends type 2. Register, login and the case with no flag all send 0.
        var type = 0
        if (fromBind) {
            type = 2
        } else if (fromRegister) {
            type = 0
        } else if (fromLogin) {
            type = 0
        }
        intent.putExtra("type", type)
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // readIntentExtras and fromStart read getIntent(), so the new intent replaces the old one first.
        setIntent(intent)
        fromStart = intent.getBooleanExtra("fromStart", false)
        readIntentExtras()
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key goes through the same handleBack as the back icon. Returning true
        // stops the system from finishing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun handleBack() {
        if (fromBind) {
            // In bind mode, a confirmation dialog is shown first. Its listener ignores which and
            // calls finish for any click it receives.
            DialogUtils.showConfirmDialog(this@NewLoginActivity, "", ChineseConverter.convert("离成功注册只差一步了，真的要放弃吗？"), ChineseConverter.convert("继续注册"), null, ChineseConverter.convert("取消"), object : DialogHelper2.OnButtonClickListener {
                override fun onClick(which: Int) {
                    finish()
                }
            })
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The area code changes only on RESULT_OK for the area request code. For example, a
        // returned 852 shows +852, and that code is sent with the next goToAuthCode.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == areaRequestCode) {
                areaCode = data!!.getStringExtra("areaCode")!!
                findViewById<TextView>(R.id.tvAreaCode).text = "+$areaCode"
            }
        }
    }
}
