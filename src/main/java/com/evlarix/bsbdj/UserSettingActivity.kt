/*
 * Shows the signed-in account's phone and WeChat binding state, and lets the user bind a phone,
 * bind or unbind WeChat, open an account-closing web page, and log out. Binding WeChat runs as a
 * chain: the button sends a WeChat auth request, a broadcast carrying a "code" reaches the
 * receiver, bindWeixin trades that code for a token and openid, bindAccount links them on the
 * server, and fetchWeixinInfo fills in nickname and avatar before redrawing. Binding changes are
 * written into the userInfo field and saved through UserPrefs. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.evlarix.bsbdj

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.Account2
import com.evlarix.bsbdj.entity.UserAccount
import com.evlarix.bsbdj.entity.WeixinUserInfo
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.utils.DialogUtils
import com.evlarix.bsbdj.utils.LoginHelper
import com.evlarix.bsbdj.utils.StringUtils
import com.evlarix.bsbdj.utils.UserPrefs

class UserSettingActivity : BaseActivity() {
    /**
     * This object is fetched once at construction and all bind and unbind changes go to it, while
     * refreshView reads MyApplication's userInfo afresh.
     */
    private val userInfo: UserAccount = MyApplication.getInstance().userInfo
    /**
     * Null until onCreate runs; every use goes through ?. so calls made before then do nothing.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Listens for the "com.octinn.weixin" action registered in onCreate; a null intent or one
     * without a "code" string extra is ignored, otherwise the code starts the bind chain.
     */
    private val dataChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val code = intent.getStringExtra("code") ?: return
            bindWeixin(code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        // The same app id is passed to both calls, and registration happens before any button
        // listener exists, so sendReq always runs on a registered API object.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wxApi?.registerApp("YOUR_WX_APP_ID")
        val it = IntentFilter("com.octinn.weixin")
        // On API 33 and up the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataChangedReceiver, it, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(dataChangedReceiver, it)
        }
        // The first refreshView call also installs every click listener, so the buttons do nothing
        // until it has run.
        refreshView()
    }

    /**
     * Each bound item shows its label and hides its bind button, and an unbound item does the
     * reverse. Every call re-reads the account from MyApplication and re-attaches all listeners,
     * which is how the WeChat unbind listener gets the latest binding.
     */
    fun refreshView() {
        val app = MyApplication.getInstance()
        val account = app.userInfo
        if (account.isPhoneBound()) {
            findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnBindPhone).visibility = View.GONE
            // For example, a bound phone shows as "已绑定 " followed by the number from getPhone().
            findViewById<TextView>(R.id.tvPhone).text = "已绑定 ${account.getPhone()}"
        } else {
            findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
            findViewById<TextView>(R.id.btnBindPhone).visibility = View.VISIBLE
        }
        // Only the first WeChat entry in the binding list decides the display and the openid used
        // for unbinding.
        val wxBind = findBinding(Account2.TYPE_WEIXIN, account.getBindings())
        if (wxBind != null) {
            findViewById<TextView>(R.id.tvWX).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnBindWX).visibility = View.GONE
            findViewById<TextView>(R.id.tvWX).text = "解绑"
        } else {
            findViewById<TextView>(R.id.tvWX).visibility = View.GONE
            findViewById<TextView>(R.id.btnBindWX).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.uid).text = "${account.getUid()}"
        findViewById<TextView>(R.id.btnBindPhone).setOnClickListener {
            // Builds the same intent as the "去绑定手机号" button in unbindRequest's error dialog.
            val intent = Intent()
            intent.setClass(this@UserSettingActivity, RegisterByPhoneActivity::class.java)
            intent.putExtra("type", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.zhuxiao).setOnClickListener {
            //跳转网页，注销账号的流程
            val intent = Intent()
            intent.setClass(this@UserSettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://links.example/" + "pnFiK")
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.btnBindWX).setOnClickListener {
            // This only sends the request; binding continues in bindWeixin once the receiver gets
            // a broadcast carrying a code.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "bond"
            wxApi?.sendReq(req)
        }
        findViewById<TextView>(R.id.tvWX).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // wxBind is captured when refreshView runs; each later call replaces
                // this listener with one holding the current binding.
                showUnbindDialog(Account2.TYPE_WEIXIN, wxBind?.getOpenId())
            }
        })
        findViewById<Button>(R.id.btnLogOut).setOnClickListener {
            confirmLogout()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            closeScreen()
        }
    }

    /**
     * A null response or an empty token or openid ends the chain without any message; only onError
     * shows a toast.
     */
    fun bindWeixin(code: String) {
        ApiClient.getWxAccessToken(code, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
            }

            override fun onSuccess(statusCode: Int, response: ApiResponse?) {
                if (response == null) return
                val token = response.getString("access_token")
                val openid = response.getString("openid")
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openid)) {
                    return
                }
                bindAccount(Account2.TYPE_WEIXIN, openid, token, false)
            }

            override fun onError(e: ApiException) {
                showShortToast("绑定微信失败")
            }
        })
    }

    /**
     * Callers start with force false. A 409 error offers a dialog whose "修改" button retries with
     * the same arguments and force true. Any other error only closes the progress dialog.
     */
    fun bindAccount(accountType: Int, uid: String?, token: String?, force: Boolean) {
        ApiClient.connectSns(accountType, uid, token, force, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
                // onStart shows the progress dialog, and onSuccess and onError each dismiss it.
                showProgressDialog("请稍候...")
            }

            override fun onSuccess(statusCode: Int, value: ApiResponse) {
                dismissProgressDialog()
                val binding = Account2()
                binding.setType(accountType)
                // uid must be non-null by this point, because !! throws otherwise.
                binding.setOpenId("${uid!!}")
                binding.setToken(token)
                // The new binding is saved right away, but the screen is redrawn only for WeChat,
                // and only after fetchWeixinInfo succeeds.
                userInfo.addBinding(binding)
                UserPrefs.saveUserInfo(applicationContext, userInfo)
                if (accountType == Account2.TYPE_WEIXIN) {
                    //存储微信信息
                    fetchWeixinInfo(token, uid)
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                if (e.getCode() == 409) {
                    DialogUtils.showDialog(this@UserSettingActivity,
                        "", e.message, "修改", object :
                            DialogHelper2.OnButtonClickListener {
                            override fun onClick(which: Int) {
                                bindAccount(accountType, uid, token, true)
                            }

                        }, "取消", null)
                }
            }
        })
    }

    //解绑
    private fun showUnbindDialog(accountType: Int, uid: String?) {
        // For WeChat the prompt reads "是否解除绑定微信帐号"; a type not listed here gives "是否解除绑定帐号".
        val sb = StringBuilder()
        sb.append("是否解除绑定")
        if (accountType == Account2.TYPE_QQ) sb.append("QQ") else if (accountType == Account2.TYPE_RENREN) sb.append("人人") else if (accountType == Account2.TYPE_WEIBO) sb.append(
            "新浪微博"
        ) else if (accountType == Account2.TYPE_WEIXIN) sb.append("微信")
        sb.append("帐号")
        DialogUtils.showDialog(this@UserSettingActivity, "",
            sb.toString(), "解除绑定", object : DialogHelper2.OnButtonClickListener {
                override fun onClick(which: Int) {
                    unbindRequest(accountType, uid)
                }

            }, "取消", null)
    }

    /**
     * On success the binding for this type is removed, saved and the screen is redrawn. Any error
     * shows the server's message with a button that opens phone binding.
     */
    private fun unbindRequest(accountType: Int, uid: String?) {
        ApiClient.disconnectSns(
            accountType,
            uid,
            object : ResultCallback2<ApiResponse> {
                override fun onStart() {
                    showProgressDialog("请稍候...")
                }

                override fun onSuccess(statusCode: Int, response: ApiResponse?) {
                    dismissProgressDialog()
                    // The binding is removed by account type, so uid matters only to the server
                    // call.
                    userInfo.removeBinding(accountType)

                    UserPrefs.saveUserInfo(applicationContext, userInfo)
                    refreshView()
                }

                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    DialogUtils.showDialog(this@UserSettingActivity,
                        "", e.message, "去绑定手机号", object :
                            DialogHelper2.OnButtonClickListener {
                            override fun onClick(which: Int) {
                                val intent = Intent()
                                intent.setClass(
                                    this@UserSettingActivity,
                                    RegisterByPhoneActivity::class.java
                                )
                                intent.putExtra("type", 1)
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                                startActivity(intent)
                            }

                        }, "取消", null)
                }
            })
    }

    private fun fetchWeixinInfo(token: String?, openId: String?) {
        ApiClient.getWeixinUserInfo(
            token,
            openId,
            object : ResultCallback2<WeixinUserInfo> {
                override fun onStart() {
                }

                // Profile nickname and avatar are taken from WeChat only when they are empty, so
                // values the user already has are kept. The stored binding always takes WeChat's
                // nickname, avatar and union id.
                override fun onSuccess(statusCode: Int, info: WeixinUserInfo) {
                    val myApp = MyApplication.getInstance()
                    val profile = myApp.userProfile
                    if (StringUtils.isEmpty(profile.getNickname())) {
                        profile.setNickname(info.getNickname())
                    }
                    if (StringUtils.isEmpty(profile.getAvatar())) {
                        profile.setAvatar(info.getAvatar())
                    }
                    // The binding is looked up again in userInfo, not passed in, so it is updated
                    // only if it is still present there.
                    val binding = findBinding(Account2.TYPE_WEIXIN, userInfo.getBindings())
                    if (binding != null) {
                        binding.setNickname(info.getNickname())
                        binding.setAvatar(info.getAvatar())
                        binding.setUnionId(info.getUnionId())
                        UserPrefs.saveUserInfo(this@UserSettingActivity, userInfo)
                    }
                    // The profile is saved whether or not a binding was found.
                    UserPrefs.saveUserProfile(myApp.applicationContext, profile, true)

                    refreshView()
                }

                override fun onError(e: ApiException) {
                    showShortToast("获取微信呢称失败")
                }
            })
    }

    /**
     * Returns the first binding whose type matches. For example, with bindings of types [QQ,
     * WEIXIN] and accountType WEIXIN, the loop skips QQ and returns the second entry. A null or
     * empty list, or no match, gives null.
     */
    fun findBinding(accountType: Int, bindings: ArrayList<Account2>?): Account2? {
        if (bindings == null || bindings.size == 0) return null
        for (b in bindings) {
            if (b.getType() == accountType) {
                return b
            }
        }
        return null
    }

    /**
     * 确认退出登录
     *
     */
    private fun confirmLogout() {
        DialogUtils.showConfirmDialog(this, "确认要退出登录吗?",
            object : DialogHelper2.OnButtonClickListener {
                override fun onClick(index: Int) {
                    // Stored user data is cleared before the guide screen starts and before
                    // LoginHelper.logout runs.
                    UserPrefs.clearUserData(this@UserSettingActivity)
                    val intent = Intent()
                    intent.setClass(this@UserSettingActivity, GuideForNew::class.java)
                    startActivity(intent)
                    LoginHelper.logout(this@UserSettingActivity)
                }

            })
    }

    fun closeScreen() {
        finish()
    }

    /**
     * Any exception from unregistering is swallowed, so closing the screen does not fail here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(dataChangedReceiver)
        } catch (e: Exception) {
        }
    }
}
