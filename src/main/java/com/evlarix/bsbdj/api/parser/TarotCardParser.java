package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.PhotoItem;

import org.json.JSONException;
import org.json.JSONObject;

/** One tarot card (the day's card), with the same keys as the cards that AlmanacParser reads. */
public class TarotCardParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCard(new JSONObject(json));
    }

    public static PhotoItem parseCard(JSONObject obj) {
        PhotoItem card = new PhotoItem();
        card.setTid(obj.optInt("id"));
        card.setToken(obj.optString("name"));
        card.setUrl(obj.optString("image"));
        card.setThumbUrl(obj.optString("sign"));
        card.setCoverUrl(obj.optString("argot"));
        card.setLargeUrl(obj.optString("good"));
        card.setMediumUrl(obj.optString("bad"));
        card.setSmallUrl(obj.optString("lunar_date"));
        card.setTinyUrl(obj.optString("year"));
        card.setWatermarkUrl(obj.optString("month"));
        card.setOriginalUrl(obj.optString("day"));
        card.setSignedUrl(obj.optString("share_url"));
        card.setPosition(obj.optInt("position"));
        card.setWidth(obj.optInt("width"));
        card.setHeight(obj.optInt("height"));
        card.setOrientation(obj.optString("orientation"));
        card.setExtra(obj.optString("uri"));
        return card;
    }
}
