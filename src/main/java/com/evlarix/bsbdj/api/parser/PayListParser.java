/*
 * Builds a PayList of payment channels from the "pays" array of a JSON object. Each channel
 * carries its own list of activity image strings. parse delegates to parsePayList.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.PayChannel;
import com.evlarix.bsbdj.entity.PayList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayListParser extends JsonParser {

    @Override
    public Object parse(String responseJson) throws JSONException {
        return parsePayList(responseJson);
    }

    public PayList parsePayList(String resp) throws JSONException {
        PayList list = new PayList();
        JSONObject json = new JSONObject(resp);
        // A missing or non-array "pays" leaves the channels unset on the PayList rather than set
        // to an empty list.
        JSONArray array = json.optJSONArray("pays");
        if (array != null) {
            ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject payJO = array.optJSONObject(i);
                PayChannel payChannel = new PayChannel();
                payChannel.setChannel(payJO.optInt("channel"));
                payChannel.setLabel(payJO.optString("label"));
                payChannel.setDesc(payJO.optString("desc"));
                payChannel.setIcon(payJO.optString("icon"));
                // Balance falls back to 0 when it is absent or not numeric. A missing channel
                // number likewise becomes 0 through optInt.
                payChannel.setBalance(payJO.optDouble("balance",0));
                JSONArray imgs = payJO.optJSONArray("activityImgs");
                // Images are set only when "activityImgs" is an array. An empty array yields an
                // empty list, not an unset one.
                if (imgs != null) {
                    ArrayList<String> strs = new ArrayList<String>();
                    for (int j = 0; j < imgs.length(); j++) {
                        strs.add(imgs.optString(j));
                    }
                    payChannel.setActivityImages(strs);
                }
                channels.add(payChannel);
            }
            list.setChannels(channels);
        }
        return list;
    }
}
