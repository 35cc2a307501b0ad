package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CouponBannerList;
import com.evlarix.bsbdj.entity.CouponBanner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The entrances of one place under "items": image, name, uri, title, content. */
public class CouponBannerParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseBanners(json);
    }

    public CouponBannerList parseBanners(String json) throws JSONException {
        CouponBannerList list = new CouponBannerList();
        ArrayList<CouponBanner> banners = new ArrayList<CouponBanner>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            CouponBanner b = new CouponBanner();
            b.setImage(o.optString("image"));
            b.setName(o.optString("name"));
            b.setUri(o.optString("uri"));
            b.setTitle(o.optString("title"));
            b.setContent(o.optString("content"));
            banners.add(b);
        }
        list.setItems(banners);
        return list;
    }
}
