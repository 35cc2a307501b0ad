package com.evlarix.bsbdj.push;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evlarix.bsbdj.entity.AppInfo;

import java.io.Serializable;

/**
 * An action that a push message asks for. It is parsed by PushMessageParser, travels to
 * ActionService as the intent extra "action" and runs there through {@link #perform(Context)}.
 * Subclasses handle their own types; this class handles a route (type 3), an app update (4) and
 * an intent (7), and does nothing for the other types.
 */
public class ActionTask implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_URL = 2;
    public static final int TYPE_ROUTE = 3;
    public static final int TYPE_UPDATE = 4;
    public static final int TYPE_DIALOG = 5;
    public static final int TYPE_SERVICE = 6;
    public static final int TYPE_INTENT = 7;
    public static final int TYPE_URI = 8;

    /** oper values for {@link #startIntent(Intent, int, String)}. */
    public static final int OPER_ACTIVITY = 0;
    public static final int OPER_SERVICE = 1;
    public static final int OPER_BROADCAST = 2;

    private final int type;
    private int id;
    private String activity;
    private int oper;
    private int ver;
    private int alert;
    private String msg;
    private String uri;
    private Object extra;
    private transient Context context;

    public ActionTask(int type) {
        this.type = type;
    }

    public void perform(Context mContext) {
        setContext(mContext);
        try {
            Object data = getExtra();
            if (type == TYPE_INTENT && data instanceof IntentMessage) {
                IntentMessage message = (IntentMessage) data;
                startIntent(message.toIntent(), message.getOper(), message.getActivity());
            } else if (type == TYPE_ROUTE && data instanceof RouteMessage) {
                openUrl(((RouteMessage) data).getUrl());
            } else if (type == TYPE_UPDATE && data instanceof AppInfo) {
                openUrl(((AppInfo) data).getUrl());
            }
        } catch (Exception e) {
            Log.e("push", "perform failed: " + e.getMessage());
        }
        onFinished();
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Starts intent. oper OPER_BROADCAST sends it as a broadcast; an intent whose component is a
     * service, or oper OPER_SERVICE, starts a service; anything else starts an activity. A
     * non-empty activity is the class name of the activity (or service) to start when the intent
     * has no component of its own.
     */
    protected void startIntent(Intent intent, int oper, String activity) {
        Context ctx = getContext();
        if (ctx == null || intent == null) {
            return;
        }
        if (intent.getComponent() == null && !TextUtils.isEmpty(activity)) {
            intent.setClassName(ctx, activity);
        }
        if (oper == OPER_BROADCAST) {
            ctx.sendBroadcast(intent);
            return;
        }
        if (oper == OPER_SERVICE || isServiceComponent(intent.getComponent())) {
            ctx.startService(intent);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private static boolean isServiceComponent(ComponentName component) {
        if (component == null) {
            return false;
        }
        try {
            return Service.class.isAssignableFrom(Class.forName(component.getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Called when the task is done; lets go of the context. */
    protected void onFinished() {
        context = null;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getOper() {
        return oper;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** The type's own data: a String, UserProfile, UrlMessage, RouteMessage, AppInfo, ... */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
