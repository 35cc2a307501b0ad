/*
 * Handles the token response from UniAuthHelper. After a timeout it drops the result. Otherwise it
 * records the elapsed time, pulls the access token from resultData and dispatches a token result,
 * or on any failure dispatches REQUEST_TOKEN_ERROR carrying the raw response.
 */
package com.geetest.onelogin.token;

import com.unicom.xiaowo.login.ResultListener;

import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.utils.DebugLogger;
import com.geetest.onelogin.utils.LogPrinter;
import com.geetest.onelogin.utils.PerformanceTimer;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.geetest.onelogin.listener.result.ResultBuilder;
import com.geetest.onelogin.listener.result.ResultFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResultListener callback class
 */
class TokenResultListener implements ResultListener {
    final TokenRequestTask task;

    TokenResultListener(TokenRequestTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String result) {
        DebugLogger.log("request isTimeout=" + task.requester.bean.isTimeout());
        // The timer is stopped before the timeout check, so it ends even when the result is
        // dropped.
        PerformanceTimer.getInstance().stop("requestToken");
        if (task.requester.bean.isTimeout()) {
            return;
        }
        task.requester.bean.setRequestTokenTime(System.currentTimeMillis() - task.startTime);
        LogPrinter.debug(task.requester.operator + "运营商取号返回结果为：" + maskToken(result));
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("resultCode");
            // Stored before resultData is read, so the code stays in the bean even when the token
            // lookup then fails.
            task.requester.bean.setMessage(resultCode + "");
            JSONObject msg = jsonObject.getJSONObject("resultData");
            String accessToken = msg.getString("access_token");
            task.requester.bean.setToken(accessToken);

            // 返回SDK获取到的 token
            ResultDispatcher.dispatchToken(task.requester.bean, ResultBuilder.buildTokenResult(task.requester.bean));
        } catch (Exception e) {
            // Any exception lands here. For example, {"resultCode":1,"resultData":{}} has no
            // access_token but is still valid JSON, so the whole object is passed on, while a
            // reply that is not JSON is wrapped as a message.
            try {
                // 透传运营商返回结果
                JSONObject j = new JSONObject(result);
                // 返回原始错误信息
                ResultDispatcher.dispatchToken(task.requester.bean, ResultFactory
                        .create(ErrorCode.REQUEST_TOKEN_ERROR, task.requester.bean, j));
            } catch (JSONException e1) {
                ResultDispatcher.dispatchToken(task.requester.bean, ResultFactory
                        .create(ErrorCode.REQUEST_TOKEN_ERROR, task.requester.bean, ResultFactory.createMessage(result)));
            }
        }
    }

    /**
     * Hides the access token before the operator response is logged.
     */
    private static String maskToken(String result) {
        if (result == null) {
            return null;
        }
        // For example, "access_token" : "abc" becomes "access_token":"***"; only quoted values
        // with no inner quotes match.
        return result.replaceAll("\"access_token\"\\s*:\\s*\"[^\"]*\"", "\"access_token\":\"***\"");
    }
}
