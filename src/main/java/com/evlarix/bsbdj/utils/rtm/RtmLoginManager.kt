/*
 * Wraps login and logout on the application's RTM client and reacts to login failures. login2
 * passes the token and user ID to the SDK. On success it resets the retry counter and posts a
 * success event through LiveEventHelper; on failure it hands the error to handleLoginError, which
 * re-logs in through RtmManager's client. A failed logout only re-initialises the call manager.
 */
package com.evlarix.bsbdj.utils.rtm

import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.common.version.Logger2
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class RtmLoginManager {

    /**
     * Counts re-logins for the retryable codes and is reset only in login2's success callback.
     */
    private var loginRetryCount = 0

    fun login2(token: String, userId: String) {
        MyApplication.getInstance().rtmClient.login(token, userId, object : ResultCallback<Void> {
            override fun onSuccess(void: Void?) {
                Logger2.log("MRTMLoginManager", "login success")
                loginRetryCount = 0
                LiveEventHelper.postString("agora_loging", "agora_loging_success")
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // A null error info ends handling: there is no retry and no failure event.
                if (errorInfo != null) {
                    Logger2.log("MRTMLoginManager", "login failed" + errorInfo.errorCode + " des: " + errorInfo.errorDescription)
                    handleLoginError(errorInfo)
                }
            }
        })
    }

    fun logout2() {
        MyApplication.getInstance().rtmClient.logout(object : ResultCallback<Void> {
            override fun onSuccess(paramVoid: Void?) {
                Logger2.log("MRTMLoginManager", "logout success！")
            }

            override fun onFailure(paramErrorInfo: ErrorInfo?) {
                Logger2.log("MRTMLoginManager", "logout onFailure！")
                // The call manager is re-initialised, but the logout itself is not retried.
                RtmManager.getClient().initCallManager()
            }

        })
    }

    /**
     * Error codes 1, 3, 5, 6, 7 and 9 retry login at once, 101 re-initialises the call manager
     * before retrying, and 2 and 8 are ignored. Retries happen at most twice until a login
     * succeeds; after that, as for other nonzero codes, a failure event is posted.
     */
    fun handleLoginError(errorInfo: ErrorInfo) {
        Logger2.log("MRTMLoginManager", errorInfo.errorDescription)
        // The budget check runs before the dispatch below, so once it is spent, code 101 no longer
        // re-initialises the call manager either. Codes 0, 2 and 8 never touch the counter.
        if (errorInfo.errorCode in intArrayOf(1, 3, 5, 6, 7, 9, 101)) {
            if (loginRetryCount > 1) {
                LiveEventHelper.postString("agora_login_fail", "false")
                return
            }
            loginRetryCount++
        }
        when (errorInfo.errorCode) {
            1, 3 -> {
                RtmManager.getClient().login()
            }
            5, 6, 7, 9 -> {
                RtmManager.getClient().login()
            }
            2 -> {}
            8 -> {}
            101 -> {
                RtmManager.getClient().initCallManager()
                RtmManager.getClient().login()
            }
            else -> {
                // Code 0 is ignored; every other unlisted code posts the failure with no retry.
                if (errorInfo.errorCode != 0) {
                   LiveEventHelper.postString("agora_login_fail", "false")
                }
            }
        }
    }

    companion object {

        @Synchronized
        fun create(): RtmLoginManager {
            return RtmLoginManager()
        }
    }

}
