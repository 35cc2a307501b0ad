package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.CardEntity;
import com.evlarix.bsbdj.entity.CardListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One page of greeting cards: {"items": [{"id", "thumb", "front", "back"}]}. */
public class CardPageParser extends JsonParser<CardListResult> {
    @Override
    public CardListResult parse(String json) throws JSONException {
        CardListResult r = new CardListResult();
        ArrayList<CardEntity> cards = new ArrayList<CardEntity>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            CardEntity c = new CardEntity();
            c.setId(o.optInt("id"));
            c.setThumbUrl(o.optString("thumb"));
            c.setFrontUrl(o.optString("front"));
            c.setBackUrl(o.optString("back"));
            cards.add(c);
        }
        r.setCards(cards);
        return r;
    }
}
