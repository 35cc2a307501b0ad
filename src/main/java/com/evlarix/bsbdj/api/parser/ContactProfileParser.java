package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.push.PushMessageParser;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's own birthday profile, in the contact form that PushMessageParser reads. */
public class ContactProfileParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return PushMessageParser.parseContact(new JSONObject(json));
    }
}
