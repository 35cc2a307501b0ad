/*
 * Drives the second login step. requestToken refuses to run until the bean holds a successful
 * pre-token, and, when checking is enabled, one that is also valid and unexpired. It then builds a
 * token requester for the bean's operator code and either opens OneLoginActivity or restarts that
 * requester. A changed SIM aborts either path with SIM_CHANGED and marks the pre-token invalid.
 * pauseRequest and resumeRequest forward to the listener in CallbackHolder, and resume also
 * restarts the requester, the only state kept between calls.
 */
package com.geetest.onelogin.flow;

import android.content.Context;
import android.content.Intent;

import com.geetest.onelogin.activity.OneLoginActivity;
import com.geetest.onelogin.bean.LoginBean;
import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.config.OneLoginConfig;
import com.geetest.onelogin.utils.CallbackHolder;
import com.geetest.onelogin.utils.LogPrinter;
import com.geetest.onelogin.utils.SimInfoUtils;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.geetest.onelogin.listener.result.ResultFactory;
import com.geetest.onelogin.token.BaseTokenRequester;
import com.geetest.onelogin.token.MobileTokenRequester;
import com.geetest.onelogin.token.TelecomTokenRequester;
import com.geetest.onelogin.token.UnicomTokenRequester;

import org.json.JSONObject;

public class TokenRequestController {

    private Context context;

    private LoginBean bean;

    /**
     * Null until a requestToken call gets through the operator switch; each such call replaces it.
     */
    private BaseTokenRequester requester;

    public TokenRequestController(Context context, LoginBean oneLoginBean) {
        this.context = context;
        this.bean = oneLoginBean;
    }

    /**
     * 重试或者跳转下个页面
     */
    private void launchOrRetry(boolean needLaunchActivity) {
        // When opening the activity, the SIM is checked only if pre-token checking is enabled; the
        // restart path below always checks it.
        if (needLaunchActivity) {
            if (OneLoginConfig.getInstance().isPreTokenCheckEnabled() && checkSimChanged()) {
                return;
            }
            launchActivity(OneLoginActivity.class);
        } else {
            // A null requester, as when resumeRequest runs before any requestToken, skips the
            // restart.
            if (requester == null) {
                return;
            }
            if (checkSimChanged()) {
                return;
            }
            requester.restart();
        }
    }

    /**
     * 检测当前sim卡是否已经改变
     *
     * @return true 代表改变，false代表没改变
     */
    private boolean checkSimChanged() {
        if (SimInfoUtils.isSimChanged(bean, context)) {
            LogPrinter.error("Sim is changed while requesting token");
            // Clearing this makes the next requestToken with checking enabled fail with the "pre
            // token is invalid" error.
            bean.setPreTokenValidate(false);
            ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.SIM_CHANGED, bean,
                    ResultFactory.createMessage("Sim is changed while requesting token")));
            return true;
        }
        return false;
    }

    /**
     * 开始请求
     */
    public void requestToken(boolean needLaunchActivity) {
        if (!bean.isPreTokenSuccess()) {
            ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.PRE_TOKEN_ERROR, bean,
                    ResultFactory.createMessage("Please call preGetToken before calling requestToken")));
            return;
        }
        if (OneLoginConfig.getInstance().isPreTokenCheckEnabled()) {
            if (!bean.isPreTokenValidate()) {
                ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.PRE_TOKEN_ERROR, bean,
                        ResultFactory.createMessage("Please call preGetToken while pre token is invalid")));
                return;
            } else if (bean.isAccessCodeExpired()) {
                ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.PRE_TOKEN_ERROR, bean,
                        ResultFactory.createMessage("Please call preGetToken while pre token is expired")));
                return;
            }
        }

        // Each of CM, CU and CT gets its own requester. Any other code, including one set by hand
        // in LoginController, ends here with OPERATOR_ERROR and leaves requester unchanged.
        switch (bean.getOperator()) {
            case "CM":
                requester = new MobileTokenRequester(context, bean);
                break;
            case "CU":
                requester = new UnicomTokenRequester(context, bean);
                break;
            case "CT":
                requester = new TelecomTokenRequester(context, bean);
                break;
            default:
                ResultDispatcher.dispatch(bean, ResultFactory.create(ErrorCode.OPERATOR_ERROR, bean,
                        ResultFactory.createMessage("Currently getting operators error:" + bean.getOperator())));
                return;
        }

        launchOrRetry(needLaunchActivity);

    }

    /**
     * Only the listener is paused; requester is not touched.
     */
    public void pauseRequest() {
        if (CallbackHolder.getInstance().getListener() != null) {
            CallbackHolder.getInstance().getListener().pause();
        }
    }

    /**
     * The restart runs before the listener resumes. It is skipped when no requester exists or the
     * SIM has changed, but the listener is resumed either way.
     */
    public void resumeRequest() {
        launchOrRetry(false);
        if (CallbackHolder.getInstance().getListener() != null) {
            CallbackHolder.getInstance().getListener().resume();
        }
    }

    public void cancelRequest() {
        if (requester != null) {
            requester.release();
        }
    }

    @SuppressWarnings("rawtypes")
    private void launchActivity(Class activityCls) {
        if (context == null) {
            LogPrinter.error("context is null");
            return;
        }

        Intent intent = new Intent(context, activityCls);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Return Result
     *
     * @param j    Json Data
     * @param code Result Code
     */
    public void dispatchResult(JSONObject j, String code) {
        // Passes the caller's code and JSON straight to ResultFactory, with no checks of its own.
        ResultDispatcher.dispatch(bean, ResultFactory.create(code, bean, j));
    }

}
