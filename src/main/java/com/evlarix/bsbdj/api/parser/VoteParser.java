/*
 * Maps a vote JSON object onto a Vote and its options; PostDetailParser and VoteDataParser both
 * use it. A null input returns an empty Vote. Fields sent as 0 or 1 become booleans that are true
 * only for 1. Options are set only when the "options" array has at least one element, so an empty
 * array leaves them unset.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Vote;
import com.evlarix.bsbdj.entity.VoteOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteParser {


    public static Vote parseVote(JSONObject jObject) {
        Vote vote = new Vote();
        if (jObject == null) {
            return vote;
        }
        vote.setVoteId(jObject.optString("vote_id"));
        vote.setMultiple(jObject.optInt("is_multiple") == 1);
        vote.setMultipleNum(jObject.optInt("multiple_num"));
        vote.setVoteResultType(jObject.optInt("vote_result_type"));
        vote.setEndTime(jObject.optString("end_time"));
        vote.setHasVote(jObject.optInt("has_vote") == 1);
        vote.setTitle(jObject.optString("title"));
        vote.setOver(jObject.optInt("is_over") == 1);

        if (jObject.has("options")) {
            JSONArray ja = jObject.optJSONArray("options");
            if (ja != null && ja.length() > 0) {
                ArrayList<VoteOption> options = new ArrayList<VoteOption>();
                for (int i = 0; i < ja.length(); i++) {
                    VoteOption option = new VoteOption();
                    JSONObject jo = ja.optJSONObject(i);
                    option.setOptionId(jo.optString("option_id"));
                    option.setDescription(jo.optString("description"));
                    option.setPoll(jo.optInt("poll"));
                    // optDouble returns NaN when percent is missing or not numeric, so code
                    // showing the percentage may get NaN rather than 0.
                    option.setPercent(jo.optDouble("percent"));
                    option.setChoose(jo.optInt("is_choose") == 1);
                    options.add(option);
                }
                vote.setOptions(options);
            }
        }
        return vote;
    }
}
