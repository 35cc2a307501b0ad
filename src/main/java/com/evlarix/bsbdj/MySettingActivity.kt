/*
 * Builds a settings screen that shows the app version and opens other screens from its rows. All
 * views are wired once in initView, after the layout is set. Web pages open in WebBrowserActivity,
 * with the page chosen through intent extras.
 */
package com.evlarix.bsbdj

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.common.version.AppIdentity
import org.jetbrains.anko.startActivity

class MySettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_setting)
        // Must follow setContentView, because every findViewById in initView looks up views in the
        // inflated layout.
        initView()
    }

    fun initView() {
        val tvVersion = findViewById<TextView>(R.id.tvVersion)
        val versionName = AppIdentity.getVersionName(applicationContext)
        // Adds a prefix to the version name, so a version name of 2.3.1 is shown as V2.3.1.
        tvVersion.text = "V$versionName"
        findViewById<LinearLayout>(R.id.userSetting)
                .setOnClickListener {
                    startActivity<UserSettingActivity>()
                }
        findViewById<LinearLayout>(R.id.remindSetting)
                .setOnClickListener { startActivity<RemindSettingActivity>() }
        findViewById<LinearLayout>(R.id.payPsdSetting).setOnClickListener {
            val intent = Intent()
            intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.example-app.example/account/pay_password")
            // With this flag, leaving this screen does not trigger onUserLeaveHint, the callback
            // for a user-initiated leave.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.feedback).setOnClickListener { startActivity<FeedbackActivity>() }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.privacy)
                .setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://www.example-docs.example/agreement_bsbdjysxy.html")
                    startActivity(intent)
                }
        // Passes style and forceClose instead of a url extra; WebBrowserActivity decides what
        // these values do.
        findViewById<LinearLayout>(R.id.ll_user_agreement).setOnClickListener {
            val intent = Intent()
            intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("style", 0)
            // If a WebBrowserActivity is already on top of the task, it gets this intent through
            // onNewIntent instead of a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.putExtra("forceClose", true)
            startActivity(intent)
        }
    }
}
