package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.RegisterResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** A new account: {"uid", "tok"} as the sign-in answer has them. */
public class RegisterResultParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        RegisterResponse r = new RegisterResponse();
        r.setUid(o.optInt("uid"));
        r.setToken(o.optString("tok"));
        return r;
    }
}
