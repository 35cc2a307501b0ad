package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.AuthToken;

import org.json.JSONException;
import org.json.JSONObject;

/** An upload token: the token, the url to upload to, and when it expires (epoch milliseconds). */
public class AuthTokenParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseToken(json);
    }

    public AuthToken parseToken(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        AuthToken token = new AuthToken();
        token.setToken(obj.optString("token"));
        token.setUrl(obj.optString("url"));
        token.setExpireTime(obj.optLong("expire"));
        return token;
    }
}
