/*
 * Token requester whose two calls go through UniAuthHelper. startPhoneRequest initialises the
 * helper and fetches the access code, and startTokenRequest runs a TokenRequestTask on the shared
 * thread pool.
 */
package com.geetest.onelogin.token;

import android.content.Context;

import com.unicom.xiaowo.login.UniAuthHelper;

import com.geetest.onelogin.bean.LoginBean;
import com.geetest.onelogin.utils.PerformanceTimer;
import com.geetest.onelogin.utils.ThreadPoolManager;

public class UnicomTokenRequester extends BaseTokenRequester {

    public UnicomTokenRequester(Context context, LoginBean oneLoginBean) {
        super(context, oneLoginBean);
        // This label prefixes the response log line in TokenResultListener.
        operator = "联通";
    }

    @Override
    public void startTokenRequest() {
        // Stopped in TokenResultListener.onResult, whether or not the request timed out.
        PerformanceTimer.getInstance().start("requestToken");
        long startTime = System.currentTimeMillis();
        ThreadPoolManager.getInstance().execute(new TokenRequestTask(this, startTime));
    }

    @Override
    public void startPhoneRequest() {
        // All three init timeouts use the bean's SDK timeout, and getLoginPhone is called right
        // after init without waiting for InitResultListener.
        long startTime = System.currentTimeMillis();
        // 初始化请求超时时间，单位：ms
        UniAuthHelper.getInstance(context).init(bean.getSdkTimeout(), bean.getSdkTimeout(), bean.getSdkTimeout(),
                new InitResultListener(this));
        // 获取 accessCode
        UniAuthHelper.getInstance(context).getLoginPhone(bean.getTokenId(), bean.getTokenKey(), new LoginPhoneListener(this, startTime));
    }

    @Override
    public void release() {
    }

}
