package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.PhotoItem;
import com.evlarix.bsbdj.api.PhotoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The cards of a divination, in drawing order, under "items". */
public class TarotResultParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCards(json);
    }

    public PhotoList parseCards(String json) throws JSONException {
        PhotoList list = new PhotoList();
        ArrayList<PhotoItem> cards = new ArrayList<PhotoItem>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                cards.add(TarotCardParser.parseCard(items.optJSONObject(i)));
            }
        }
        list.setPhotos(cards);
        return list;
    }
}
