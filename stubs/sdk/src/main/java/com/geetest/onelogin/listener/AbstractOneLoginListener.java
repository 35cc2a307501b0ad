// Stand-in for GeeTest OneLogin's result listener: every answer is one JSON object; "status" 200 means success.
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);
}
