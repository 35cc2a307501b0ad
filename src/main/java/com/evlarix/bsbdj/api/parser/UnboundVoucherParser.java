/*
 * Lists voucher codes from an "items" array into EcardData, marking each as valid while it has no
 * binding. parse hands off to parseUnboundVouchers.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.EcardData;
import com.evlarix.bsbdj.entity.EcardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnboundVoucherParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseUnboundVouchers(json);
    }

    public EcardData parseUnboundVouchers(String json) throws JSONException {
        EcardData output = new EcardData();
        JSONObject obj = new JSONObject(json);
        JSONArray array = obj.optJSONArray("items");
        // A missing or non-array "items" leaves EcardData without items.
        if(array != null) {
            ArrayList<EcardItem> items = new ArrayList();
            for(int i=0; i < array.length(); i++) {
                EcardItem item = new EcardItem();
                JSONObject eachObj = array.optJSONObject(i);
                item.setCode(eachObj.optString("code"));
                item.setValue(eachObj.optDouble("value", 0d));
                // valid is true when hasBind is 0, which also covers an absent hasBind. Any other
                // value, such as 1, makes it false.
                item.setValid(eachObj.optInt("hasBind") == 0?true:false);
                items.add(item);
            }
            output.setItems(items);
        }
        return output;
    }
}
