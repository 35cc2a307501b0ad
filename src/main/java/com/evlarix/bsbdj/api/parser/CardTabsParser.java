package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.CardItem;
import com.evlarix.bsbdj.entity.CardListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The tabs of the greeting-card screen: {"items": [{"title", "url"}]} (no url: the local cards). */
public class CardTabsParser extends JsonParser<CardListResponse> {
    @Override
    public CardListResponse parse(String json) throws JSONException {
        CardListResponse r = new CardListResponse();
        ArrayList<CardItem> cards = new ArrayList<CardItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            CardItem c = new CardItem();
            c.setTitle(o.optString("title"));
            c.setUrl(o.optString("url"));
            cards.add(c);
        }
        r.setCards(cards);
        return r;
    }
}
