/*
 * Parses a login response into a DetailResult that holds a registration flag, a UserAccount and a
 * UserProfile, all read from the same top-level JSON object. parse forwards to parseLogin, which
 * passes the sns_info array to parseSnsInfo to build the linked Account2 list. Email and phone are
 * copied into both the account and the profile.
 */
package com.evlarix.bsbdj.api.parser;

import android.text.TextUtils;

import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.entity.Account2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseLogin(in);
    }

    public DetailResult parseLogin(String in) throws JSONException {
        DetailResult r = new DetailResult();
        JSONObject json = new JSONObject(in);
        // The registration flag is true only when is_register equals 1.
        r.setFlag(json.optInt("is_register") == 1);
        UserAccount ac = new UserAccount();
        ac.setToken(json.optString("tok"));
        ac.setUid(json.optInt("uid"));
        ac.setEmailVerified(json.optInt("email_verified"));
        ac.setPhone(json.optString("phone"));
        ac.setPhoneVerified(json.optInt("phone_verified"));
        ac.setEmail(json.optString("email"));
        ac.setHasSquareInfo(json.optInt("has_square_info"));
        ac.setCityCode(json.optInt("city_code"));
        ac.setBgImg(json.optString("bg_img"));

        ac.setNonageNotice(json.optString("nonage_notice"));
        ac.setNonage(json.optInt("nonage"));

        JSONArray snsi = json.optJSONArray("sns_info");
        // Without an sns_info array the account's sns list is left unset.
        if (snsi != null) {
            ArrayList<Account2> accounts = parseSnsInfo(snsi);
            ac.setSnsInfo(accounts);
        }
        r.setInfo(ac);
        UserProfile p = new UserProfile();
        p.setName(json.optString("name"));
        p.setEmail(json.optString("email"));

        // Gender uses -1 to mark a missing key, because optInt alone would give 0 and hide the
        // difference. A key that is present with a non-numeric value still yields 0.
        if (json.has("gender"))
            p.setGender(json.optInt("gender"));
        else
            p.setGender(-1);
        p.setBirthYear(json.optInt("birth_y"));
        p.setBirthMonth(json.optInt("birth_m"));
        p.setBirthDay(json.optInt("birth_d"));
        p.setBirthIsLunar(json.optInt("birth_is_lunar"));
        p.setPhone(json.optString("phone"));
        p.setAvatar(json.optString("avatar"));
        p.setBirthTime(json.optInt("birth_t"));
        p.setAddress(json.optString("address"));
        r.setOwner(p);
        return r;
    }

    /**
     * Builds one Account2 per element of the array, in order. The caller only calls this with a
     * non-null array.
     */
    public ArrayList<Account2> parseSnsInfo(JSONArray snsi) {
        ArrayList<Account2> tmp = new ArrayList<>();
        for (int i = 0; i < snsi.length(); i++) {
            JSONObject siJson = snsi.optJSONObject(i);
            Account2 si = new Account2();
            si.setNickname(siJson.optString("nickname"));
            si.setSnsType(siJson.optInt("sns_type"));
            si.setSnsId(siJson.optString("sns_id"));
            si.setToken(siJson.optString("token"));
            // When unionId is missing or empty, the nickname is copied into unionId. For example,
            // nickname "ann" with no unionId gives unionId "ann".
            if (!TextUtils.isEmpty(siJson.optString("unionId"))) {
                si.setUnionId(siJson.optString("unionId"));
            } else {
                si.setUnionId(si.getNickname());
            }
            tmp.add(si);
        }
        return tmp;
    }
}
