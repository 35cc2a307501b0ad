package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.MatchResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server which contacts are users of the app. The numbers are sent hashed (HashUtil), each
 * contact under its match id; the answer maps match ids to the users' profiles.
 */
public class ContactMatcher {

    public interface MatchCallback {
        void onStart();

        void onMatched(MatchResult result);

        /** The server could not be asked; onMatched(null) follows. */
        default void onError(ApiException error) {
        }

        /** The request was sent (the answer comes later). */
        default void onComplete() {
        }
    }

    private final ArrayList<UserProfile> contacts;

    public ContactMatcher(ArrayList<UserProfile> contacts) {
        this.contacts = contacts;
    }

    public void match(final MatchCallback callback) {
        callback.onStart();
        JSONArray body = new JSONArray();
        try {
            for (UserProfile p : contacts) {
                JSONArray phones = new JSONArray();
                if (p.getPhones() != null) {
                    for (String phone : p.getPhones()) {
                        phones.put(HashUtil.hash(phone));
                    }
                }
                JSONObject item = new JSONObject();
                item.put("id", p.getMatchId());
                item.put("phones", phones);
                body.put(item);
            }
        } catch (JSONException e) {
            callback.onMatched(null);
            return;
        }
        ApiClient.matchContacts(body.toString(), new ResultCallback2<MatchResult>() {
            @Override
            public void onSuccess(int state, MatchResult result) {
                callback.onMatched(result);
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error);
                callback.onMatched(null);
            }

            @Override
            public void onStart() {
                callback.onComplete();
            }
        });
    }
}
