/*
 * Parses one voucher's detail into a VoucherDetail: its code, value, remaining amount, expiry and
 * an optional list of consumption records. parse hands off to parseVoucherDetail.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.ConsumeDetail;
import com.evlarix.bsbdj.entity.VoucherDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherDetailParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseVoucherDetail(json);
    }

    public VoucherDetail parseVoucherDetail(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        VoucherDetail output = new VoucherDetail();
        output.setCode(obj.optString("code"));
        // value and left default to 0.0 when absent, and expireAt reads as 0 from optLong.
        output.setValue(obj.optDouble("value", 0.0));
        output.setLeft(obj.optDouble("left", 0.0));
        output.setExpireAt(obj.optLong("expireAt"));
        JSONArray array = obj.optJSONArray("consumeDetails");
        // Without a "consumeDetails" array, no detail list is set. Each record keeps its order id,
        // consumeAt time and fare, with a missing fare read as 0.0.
        if(array != null) {
            ArrayList<ConsumeDetail> details = new ArrayList<ConsumeDetail>();
            for(int i=0; i < array.length(); i++) {
                JSONObject eachObj = array.optJSONObject(i);
                ConsumeDetail detail = new ConsumeDetail();
                detail.setOrderId(eachObj.optString("orderId"));
                detail.setConsumeAt(eachObj.optLong("consumeAt"));
                detail.setConsumeFare(eachObj.optDouble("consumeFare", 0.0));
                details.add(detail);
            }
            output.setConsumeDetails(details);
        }
        return output;
    }
}
