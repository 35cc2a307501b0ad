package com.evlarix.bsbdj.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evlarix.bsbdj.GuideForNew;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.UserPrefs;

/**
 * Gives the screens the session (uid and token) of the logged-in user. Without a login the login
 * screen is opened, and the request is answered once the "com.octinn.login" broadcast tells that
 * a user logged in.
 */
public class LoginManager {

    /** The answer to a session request. */
    public interface LoginListener {
        /** The request starts (before the login screen, if one is needed). */
        default void onStart() {
        }

        void onSuccess(UserSession session);

        default void onError(ApiException e) {
        }

        /** A later request came while this one was waiting for a login. */
        default void onLoginCancel() {
        }

        default void onComplete() {
        }
    }

    private static LoginManager instance;

    private LoginListener pending;
    private boolean receiverRegistered;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private static Context app() {
        return MyApplication.getInstance().getApplicationContext();
    }

    /** The session of the saved account, or null when nobody is logged in. */
    public UserSession getSession() {
        Context context = app();
        if (!UserPrefs.isLoggedIn(context)) {
            return null;
        }
        UserAccount account = UserPrefs.getUserAccount(context);
        UserSession session = new UserSession();
        session.setUid(String.valueOf(account.getUid()));
        session.setToken(account.getToken());
        return session;
    }

    /**
     * Answers with the session of the logged-in user at once; without one, the login screen is
     * opened and the answer waits for the login.
     */
    public void requestSession(LoginListener listener) {
        listener.onStart();
        UserSession session = getSession();
        if (session != null) {
            listener.onSuccess(session);
            listener.onComplete();
            return;
        }
        synchronized (this) {
            if (pending != null && pending != listener) {
                pending.onLoginCancel();
            }
            pending = listener;
            registerReceiver();
        }
        Intent intent = new Intent(app(), GuideForNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter(ActivityManager2.ACTION_LOGIN);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoggedIn();
            }
        };
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            app().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app().registerReceiver(receiver, filter);
        }
    }

    private void onLoggedIn() {
        LoginListener listener;
        synchronized (this) {
            listener = pending;
            pending = null;
        }
        UserSession session = getSession();
        if (listener != null && session != null) {
            listener.onSuccess(session);
            listener.onComplete();
        }
    }

    /**
     * Logs the saved account in again at start: its details are fetched from the server and
     * saved, then the listener gets the session. A refused account is dropped (onError).
     */
    public void autoLogin(final LoginListener listener) {
        listener.onStart();
        final Context context = app();
        if (!UserPrefs.isLoggedIn(context)) {
            listener.onError(new ApiException("没登录的用户。"));
            listener.onComplete();
            return;
        }
        ApiClient.getUserDetail(UserPrefs.getUid(context), new ResultCallback2<DetailResult>() {
            @Override
            public void onSuccess(int statusCode, DetailResult result) {
                if (result != null && result.getInfo() != null) {
                    UserAccount info = result.getInfo();
                    if (info.getToken() == null) {
                        info.setToken(UserPrefs.getUserAccount(context).getToken());
                    }
                    UserPrefs.saveUserAccount(context, info);
                }
                UserSession session = getSession();
                if (session != null) {
                    listener.onSuccess(session);
                }
                listener.onComplete();
            }

            @Override
            public void onError(ApiException e) {
                if (e.getCode() == 401) {
                    UserPrefs.clearLogin(context);
                }
                listener.onError(e);
                listener.onComplete();
            }

            @Override
            public void onStart() {
                // sent when the request starts; the listener's onStart was called already
            }
        });
    }
}
