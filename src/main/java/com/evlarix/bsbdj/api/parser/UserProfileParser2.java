/*
 * Parses a profile response into a UserProfile2, reading basic fields from the user object and
 * then optional chat, divination and asker identities from user.identities. The variable j is
 * reassigned as it descends, first to user and then to identities, so the identity checks run
 * against identities, not the top level. parse delegates to parseUser, and a response without user
 * yields a profile with nothing set.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ArticleInfo;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.entity.ChatIdentity;
import com.evlarix.bsbdj.entity.DivinationInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileParser2 extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseUser(result);
    }

    public UserProfile2 parseUser(String result) throws JSONException {
        UserProfile2 user =  new UserProfile2();
        JSONObject j = new JSONObject(result);
        if(j.has("user")){
            j = j.optJSONObject("user");
            user.setId(j.optInt("id"));
            user.setLiveStatus(j.optInt("status"));
            user.setAvatar(j.optString("avatar"));
            user.setNickname(j.optString("nickname"));

            // Basic fields are already set at this point, so a profile can carry them with no
            // identities at all.
            if(j.has("identities")){
                j = j.optJSONObject("identities");
                if(j.has("chat")){
                    JSONObject cj = j.optJSONObject("chat");
                    ChatIdentity c = new ChatIdentity();
                    c.setOnline(cj.optInt("status") == 1);
                    // The price is divided by 100, so 1250 becomes 12.5; a missing price is NaN
                    // from optDouble and stays NaN.
                    c.setPrice(cj.optDouble("price")/100);
                    if(cj.has("tags")){
                        JSONArray tagList = cj.optJSONArray("tags");
                        ArrayList<String> tags = new ArrayList<>();
                        for(int i = 0; i < tagList.length(); i++){
                            tags.add(tagList.optString(i));
                        }
                        c.setTags(tags);
                    }
                    user.setChat(c);
                }

                // Divination and asker fill the same DivinationInfo fields, but only divination
                // also collects asking_service entries.
                if(j.has("divination")){
                    JSONObject dj = j.optJSONObject("divination");
                    DivinationInfo di = new DivinationInfo();
                    // end_time is read as an int through optInt, 0 when absent.
                    di.setEndTime(dj.optInt("end_time"));
                    di.setSerName(dj.optString("ser_name"));
                    di.setOrderId(dj.optString("order_id"));
                    di.setStatus(dj.optInt("status"));
                    di.setMsg(dj.optString("msg"));
                    di.setMarked(dj.optInt("is_mark") == 1);
                    if(dj.has("asking_service")){
                        JSONArray asking = dj.optJSONArray("asking_service");
                        // Asking services are set only for a non-empty array, and each entry
                        // contributes just its order_id and ser_name.
                        if(asking != null && asking.length() > 0){
                            ArrayList<ArticleInfo> askings = new ArrayList<>();
                            for(int i = 0; i < asking.length(); i++){
                                ArticleInfo a = new ArticleInfo();
                                JSONObject aj = asking.optJSONObject(i);
                                a.setOrderId(aj.optString("order_id"));
                                a.setSerName(aj.optString("ser_name"));
                                askings.add(a);
                            }
                            di.setAskingServices(askings);
                        }
                    }
                    user.setDivination(di);
                }

                if(j.has("asker")){
                    JSONObject aj = j.optJSONObject("asker");
                    DivinationInfo asker = new DivinationInfo();
                    asker.setEndTime(aj.optInt("end_time"));
                    asker.setSerName(aj.optString("ser_name"));
                    asker.setOrderId(aj.optString("order_id"));
                    asker.setStatus(aj.optInt("status"));
                    asker.setMsg(aj.optString("msg"));
                    asker.setMarked(aj.optInt("is_mark") == 1);
                    user.setAsker(asker);
                }
            }
        }
        return user;
    }
}
