package com.evlarix.bsbdj.push;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An intent described by a push message: its action, the activity or service it goes to, how it
 * is started (oper, see ActionTask) and its extras (numbers and strings only).
 */
public class IntentMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String action;
    private String activity;
    private int oper;
    private String service;
    private HashMap<String, Object> extras = new HashMap<>();

    /** The intent; the package is set by ActionTask.startIntent when a class name is given. */
    public Intent toIntent() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object value = e.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(e.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(e.getKey(), (Long) value);
                } else if (value != null) {
                    intent.putExtra(e.getKey(), value.toString());
                }
            }
        }
        return intent;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** Activity class name, or the service class name when oper asks for a service. */
    public String getActivity() {
        return oper == ActionTask.OPER_SERVICE && !TextUtils.isEmpty(service) ? service : activity;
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

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
