/*
 * Turns a JSON object whose members are subscription entries into a ModuleConfig. Each member
 * becomes a SubscribeItem keyed by its member name and lands in the ordered or unordered list by
 * its isOrder flag, while every key is also recorded in a separate list in iteration order. parse
 * delegates to parseSubscribes.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ModuleConfig;
import com.evlarix.bsbdj.entity.SubscribeItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeListParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseSubscribes(result);
    }

    public ModuleConfig parseSubscribes(String result) throws JSONException {
        ModuleConfig subscribe = new ModuleConfig();
        JSONObject json = new JSONObject(result);
        Iterator<String> keys = json.keys();

        if(keys != null){
            ArrayList<SubscribeItem> ordered = new ArrayList<>();
            ArrayList<SubscribeItem> notordered = new ArrayList<>();
            // Holds every key from both groups, in the order the iterator returned them.
            ArrayList<String> keyorder = new ArrayList<>();
            while(keys.hasNext()){
                String key = keys.next();
                keyorder.add(key);
                JSONObject j = json.optJSONObject(key);
                SubscribeItem item = new SubscribeItem();
                item.setKey(key);
                item.setIsSubscribe(j.optInt("isSubscribe"));
                // Only isOrder equal to 1 counts as ordered; any other value or a missing key
                // sends the item to the unordered list.
                item.setOrdered(j.optInt("isOrder") == 1);
                item.setImage(j.optString("image"));
                item.setTitle(j.optString("title"));
                item.setSubtitle(j.optString("subtitle"));
                item.setWeight(j.optInt("weight"));
                item.setIcon(j.optString("icon"));
                if(item.isOrdered()){
                    ordered.add(item);
                }else{
                    notordered.add(item);
                }
            }
            subscribe.setKeys(keyorder);
            subscribe.setOrdered(ordered);
            subscribe.setUnordered(notordered);
        }
        return subscribe;
    }
}
