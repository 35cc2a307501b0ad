/*
 * Reads a single record from the "fact" object of a JSON body into a Fact. It copies profile,
 * date, location, reminder, relation and display fields, then derives a Birthday from the date
 * parts. parse hands off to parseFact.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.Fact;

import org.json.JSONException;
import org.json.JSONObject;

public class FactParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseFact(json);
    }

    public Fact parseFact(String json) throws JSONException {
        Fact fact = new Fact();
        JSONObject bodyObj = new JSONObject(json);
        // Without a "fact" key the returned Fact is as constructed, with none of these fields set.
        if(bodyObj.has("fact")) {

            JSONObject obj = bodyObj.optJSONObject("fact");
            fact.setUuid(obj.optString("uuid"));
            fact.setProfileUuid(obj.optString("profileUuid"));
            fact.setProfileGender(obj.optInt("profileGender"));
            fact.setProfileAvatar(obj.optString("profileAvatar"));
            fact.setProfileName(obj.optString("profileName"));
            fact.setCate(obj.optString("cate"));
            fact.setLabel(obj.optString("label"));
            fact.setLogo(obj.optString("logo"));
            // The date parts come from short keys: fact_y, fact_m, fact_d, fact_t and fact_l fill
            // year, month, day, time and lunar. Each missing key reads as 0.
            fact.setFactYear(obj.optInt("fact_y"));
            fact.setFactMonth(obj.optInt("fact_m"));
            fact.setFactDay(obj.optInt("fact_d"));
            fact.setFactTime(obj.optInt("fact_t"));
            fact.setFactLunar(obj.optInt("fact_l"));
            fact.setSpecific(obj.optString("specific"));
            fact.setFactBg(obj.optString("fact_bg"));
            fact.setFactLogo(obj.optString("fact_logo"));
            fact.setPastDays(obj.optInt("pastDays"));
            fact.setFactYears(obj.optInt("factYears"));
            // The Birthday copies the date values already stored on the fact, so it must stay
            // after the five setters above. Moved earlier, it would read the fact's initial values
            // instead of the parsed ones.
            Birthday bir = new Birthday();
            bir.setYear(fact.getFactYear());
            bir.setMonth(fact.getFactMonth());
            bir.setDay(fact.getFactDay());
            bir.setTime(fact.getFactTime());
            bir.setLunar(fact.getFactLunar());
            fact.setBirthday(bir);

            fact.setAddress(obj.optString("address"));
            fact.setCoord(obj.optString("coord"));
            // remind_days and remind_double are read as integers, giving 0 when absent.
            fact.setRemindDays(obj.optInt("remind_days"));
            fact.setRemindDouble(obj.optInt("remind_double"));

            fact.setContent(obj.optString("content"));
            fact.setRelationName(obj.optString("relationName"));
            fact.setRelationUuid(obj.optString("relationUuid"));
            fact.setRelationAvatar(obj.optString("relationAvatar"));
            fact.setRemindStr(obj.optString("remindStr"));
            fact.setTitle(obj.optString("title"));
            fact.setObjNum(obj.optInt("objNum"));
        }
        return fact;
    }
}
