/*
 * Parses a vote response by handing its "data" object to VoteParser.parseVote and wrapping the
 * Vote in a VoteDataResult; a missing "data" object yields an empty Vote, not an error.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.VoteDataResult;
import com.evlarix.bsbdj.entity.Vote;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDataParser extends JsonParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseVoteData(jsonStr);
    }

    public VoteDataResult parseVoteData(String jsonStr) throws JSONException {
        VoteDataResult result = new VoteDataResult();
        JSONObject allObject = new JSONObject(jsonStr);
        JSONObject dataObject = allObject.optJSONObject("data");
        Vote vote = VoteParser.parseVote(dataObject);
        result.setVote(vote);
        return result;
    }

}
