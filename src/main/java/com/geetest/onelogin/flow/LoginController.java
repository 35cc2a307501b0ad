/*
 * Runs the pre-token step of login. startRequest checks network, SIM card and data network,
 * settles which operator code to use, then arms a one-shot timeout and runs a PreTokenTask on a
 * fresh thread pool. Every early failure is reported through ResultDispatcher with its own error
 * code and returns before any timer or task exists. The LoginBean is shared state: this class
 * writes the operator, SIM info, random value and timeout flag into it. onTimeout and stop both
 * end in cancelRunningTask, which acts on the single requester field.
 */
package com.geetest.onelogin.flow;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.onelogin.bean.LoginBean;
import com.geetest.onelogin.bean.SimInfo;
import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.config.OneLoginConfig;
import com.geetest.onelogin.utils.DebugLogger;
import com.geetest.onelogin.utils.LogPrinter;
import com.geetest.onelogin.utils.NetworkUtils;
import com.geetest.onelogin.utils.PerformanceTimer;
import com.geetest.onelogin.utils.RandomUtils;
import com.geetest.onelogin.utils.SimInfoUtils;
import com.geetest.onelogin.utils.SimUtils;
import com.geetest.onelogin.utils.ThreadFactoryUtils;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.geetest.onelogin.listener.result.ResultFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoginController {
    private Context context;

    private LoginBean bean;

    /**
     * Set only by startRequest, and a later call replaces it, so cancelRunningTask reaches only
     * the newest task.
     */
    private PreTokenTask requester;

    public LoginController(Context context, LoginBean oneLoginBean) {
        this.context = context;
        this.bean = oneLoginBean;
    }

    /**
     * release is called on any existing task. cancel(true), which may interrupt its worker thread,
     * is called only when the AsyncTask is still RUNNING and not already cancelled, so a PENDING
     * or FINISHED task is only released.
     */
    private void cancelRunningTask() {
        if (requester != null) {
            requester.release();
        }
        if (requester != null && !requester.isCancelled() && requester.getStatus() == AsyncTask.Status.RUNNING) {
            requester.cancel(true);
        }
    }

    private void onTimeout() {
        if (bean.isState()) {
            return;
        }
        PerformanceTimer.getInstance().stop("preGetTokenTimeoutChecker");
        // The flag is set before the error is dispatched, so code that checks bean.isTimeout(),
        // such as TokenResultListener.onResult, drops any result that arrives after this point.
        bean.setTimeout(true);
        ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.TIMEOUT, bean, ResultFactory.createMessage("Time out")));
        cancelRunningTask();
    }

    /**
     * Resets the config and cancels the running request
     */
    public void stop() {
        OneLoginConfig.getInstance().reset();
        cancelRunningTask();
    }

    public void startRequest() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.NETWORK_UNAVAILABLE, bean,
                    ResultFactory.createMessage("Current network is unavailable")));
            return;
        }
        if (!SimUtils.hasSimCard(context)) {
            ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.NO_SIM_CARD, bean,
                    ResultFactory.createMessage("Current phone does not have a calling card")));
            return;
        }
        if (!SimUtils.hasDataNetwork(context)) {
            ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.NO_DATA_NETWORK, bean,
                    ResultFactory.createMessage("The current mobile phone has a calling card but no data network")));
            return;
        }
        DebugLogger.log("startRequest oneLoginBean=" + bean + " op=" + bean.getOneloginOperator());
        // An empty preset operator means it is read from the data SIM. A preset value is copied as
        // is and skips the three-code check below, so an unknown code only fails later, in
        // TokenRequestController.requestToken.
        if (TextUtils.isEmpty(bean.getOneloginOperator())) {
            // 自动获取运营商
            SimInfo simInfo = SimInfoUtils.getDataSimInfo(context);
            String operator = simInfo.getOperator();
            LogPrinter.debug("当前判断的运营商为：" + operator);
            // Only CM, CU and CT pass, the same codes TokenRequestController maps to requesters;
            // an empty or other value ends with OPERATOR_ERROR.
            if (TextUtils.isEmpty(operator)) {
                ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.OPERATOR_ERROR, bean,
                        ResultFactory.createMessage("Currently getting operators error:" + operator)));
                return;
            } else if (!"CM".equals(operator) && !"CU".equals(operator) && !"CT".equals(operator)) {
                ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.OPERATOR_ERROR, bean,
                        ResultFactory.createMessage("Currently getting operators error:" + operator)));
                return;
            }
            bean.setOperator(operator);
            bean.setDataSimBean(simInfo);
        } else {
            // 手动设置运营商
            LogPrinter.debug("当前设置的运营商为：" + bean.getOneloginOperator());
            bean.setOperator(bean.getOneloginOperator());
        }
        bean.setRandom(RandomUtils.generate(bean.getProcessId()));
        // Picks the delay in milliseconds. With useSdkTimeout true and an SDK timeout of 5000,
        // onTimeout fires 5000 ms later and reports TIMEOUT unless bean.isState() is true by then.
        int timeout = OneLoginConfig.getInstance().useSdkTimeout() ? bean.getSdkTimeout() : bean.getRequestTimeout();
        ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1, ThreadFactoryUtils.newThreadFactory());
        executorService.schedule(() -> onTimeout(), timeout, TimeUnit.MILLISECONDS);
        PerformanceTimer.getInstance().start("preGetTokenTimeoutChecker");
        OneLoginConfig.getInstance().setTimeoutChecker(executorService);
        requester = new PreTokenTask(context, bean);
        requester.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

}
