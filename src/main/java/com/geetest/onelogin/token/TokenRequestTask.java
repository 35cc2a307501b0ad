/*
 * Runnable that asks UniAuthHelper for the login token using the bean's token id, key and access
 * code, and carries the start time to TokenResultListener for the elapsed-time figure.
 */
package com.geetest.onelogin.token;

import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * Get login token task
 */
class TokenRequestTask implements Runnable {
    final UnicomTokenRequester requester;
    final long startTime;

    TokenRequestTask(UnicomTokenRequester requester, long startTime) {
        this.requester = requester;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // 获取 token（accessCode）
        UniAuthHelper.getInstance(requester.context).getLoginToken(
                requester.bean.getTokenId(), requester.bean.getTokenKey()
                , requester.bean.getAccessCode(), new TokenResultListener(this));
    }
}
