/*
 * Reads a notice JSON object whose items array holds steps with status, title and content, and
 * returns them as LogisticSteps inside a LogisticStepList.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.LogisticStepList;
import com.evlarix.bsbdj.entity.LogisticStep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseNotices(in);
    }

    public LogisticStepList parseNotices(String in) throws JSONException {
        JSONObject json = new JSONObject(in);

        LogisticStepList ret = new LogisticStepList();

        JSONArray notices = json.optJSONArray("items");
        // The list is created before the null check, so a missing items key still gives the result
        // an empty list and never leaves it unset.
        ArrayList<LogisticStep> itemDetails = new ArrayList<>();
        if (notices != null) {
            for (int i = 0; i < notices.length(); i++) {
                LogisticStep id = new LogisticStep();
                JSONObject no = notices.optJSONObject(i);
                // A missing status defaults to 0, and missing title or content become the empty
                // string.
                id.setStatus(no.optInt("status"));
                id.setTitle(no.optString("title"));
                id.setContent(no.optString("content"));
                itemDetails.add(id);
            }

        }
        ret.setItems(itemDetails);
        return ret;
    }
}
