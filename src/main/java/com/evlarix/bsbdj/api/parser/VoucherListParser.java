/*
 * Reads a voucher list into EcardData. Each "items" entry becomes an EcardItem with its code,
 * createdAt and expireAt values, amounts, description and a valid flag. The top-level uri and
 * instructions strings are stored alongside. parse hands off to parseVoucherList.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.EcardData;
import com.evlarix.bsbdj.entity.EcardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseVoucherList(json);
    }

    public EcardData parseVoucherList(String json) throws JSONException {
        EcardData output = new EcardData();
        JSONObject obj = new JSONObject(json);
        JSONArray array = obj.optJSONArray("items");
        if(array != null) {
            ArrayList<EcardItem> items = new ArrayList();
            for(int i=0; i < array.length(); i++) {
                JSONObject eachObj = array.optJSONObject(i);
                EcardItem item = new EcardItem();
                item.setCode(eachObj.optString("code"));
                item.setCreatedAt(eachObj.optLong("createdAt"));
                item.setExpireAt(eachObj.optLong("expireAt"));
                // value and "left" both keep their fraction; a missing value stays 0.
                item.setValue(eachObj.optDouble("value", 0d));
                // No default is passed here, so an absent "left" reads as NaN.
                item.setLeft(eachObj.optDouble("left"));
                item.setDescription(eachObj.optString("description"));
                // valid is true only when the key holds 1, whereas UnboundVoucherParser treats a 0
                // as valid.
                item.setValid(eachObj.optInt("valid") == 1 ? true : false);
                items.add(item);
            }
            output.setItems(items);
        }
        // uri and instructions are read whether or not an items array exists, defaulting to empty
        // strings.
        output.setUri(obj.optString("uri"));
        output.setInstructions(obj.optString("instructions"));
        return output;
    }
}
