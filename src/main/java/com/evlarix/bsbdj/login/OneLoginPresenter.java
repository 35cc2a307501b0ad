package com.evlarix.bsbdj.login;

import android.app.Activity;
import android.widget.Toast;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONObject;

/**
 * One-tap login with the SIM's number (GeeTest OneLogin): the number is checked in advance
 * (preFetchToken); start() gets the token of the number, the server logs in with it, and the
 * login goes on like every other (LoginHelper.login).
 */
public class OneLoginPresenter {

    private static final int TIMEOUT_MS = 5000;

    private final Activity activity;
    private final LoginCallback callback;

    public OneLoginPresenter(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        OneLoginHelper.with().init(activity, Constants.ONE_LOGIN_APP_ID);
    }

    /**
     * Checks that one-tap login works on this phone; a still-valid check is reused unless force.
     * The callback gets the check's result, or an error with its message.
     */
    public void preFetchToken(boolean force, final ResultCallback2<JSONObject> cb) {
        if (!force && OneLoginHelper.with().isPreGetTokenResultValidate()) {
            if (cb != null) {
                cb.onSuccess(200, null);
            }
            return;
        }
        OneLoginHelper.with().preGetToken(Constants.ONE_LOGIN_APP_ID, TIMEOUT_MS, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject result) {
                if (cb == null) {
                    return;
                }
                if (result.optInt("status") == 200) {
                    cb.onSuccess(200, result);
                } else {
                    cb.onError(new ApiException(result.optString("msg")));
                }
            }
        });
    }

    /** Logs in with the SIM's number. */
    public void start() {
        OneLoginHelper.with().requestToken(new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject result) {
                if (result.optInt("status") != 200) {
                    Toast.makeText(activity, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    callback.onLoginFinished();
                    return;
                }
                login(result.optString("process_id"), result.optString("token"), result.optString("authcode"));
            }
        });
    }

    private void login(String processId, String token, String authCode) {
        ApiClient.loginWithOneLogin(processId, token, authCode, new ResultCallback2<DetailResult>() {
            @Override
            public void onSuccess(int state, final DetailResult result) {
                if (activity.isFinishing() || result == null) {
                    callback.onLoginFinished();
                    return;
                }
                LoginHelper.login(activity, result, new LoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        callback.onLoginFinished(result);
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                callback.onLoginFinished();
            }

            @Override
            public void onStart() {
            }
        });
    }
}
