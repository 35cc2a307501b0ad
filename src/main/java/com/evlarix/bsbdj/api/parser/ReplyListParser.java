package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.ReplyItem;

import org.json.JSONException;

/** The signed-in user's replies: comments under "items", read as FeedListParser reads them. */
public class ReplyListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        ReplyItem reply = new ReplyItem();
        reply.setItems(new FeedListParser().parseFeedList(json).getAnswers());
        return reply;
    }
}
