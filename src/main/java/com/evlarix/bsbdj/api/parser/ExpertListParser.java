/*
 * Builds an ItemListResult of expert profiles from a JSON object with an "items" array and an
 * optional "all" block. parseExpertList, reached through parse, maps each item to a ChatIdentity.
 * For each one it picks between alternate key names for the id and chat link, scales the price,
 * and attaches certifications, audio and tags when their keys exist. The "all" block supplies a
 * name and URI that are stored on the result itself.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ItemListResult;
import com.evlarix.bsbdj.module.chat.recommend.AudioInfo;
import com.evlarix.bsbdj.entity.Certification;
import com.evlarix.bsbdj.entity.ChatIdentity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseExpertList(json);
    }

    public ItemListResult parseExpertList(String json) throws JSONException {
    	ItemListResult result = new ItemListResult();
        JSONObject jsonObject = new JSONObject(json);
        // Without "items" the result gets no item list. With it, an empty array yields an empty
        // list.
        if(jsonObject.has("items")) {
        	JSONArray itemJSONArray = jsonObject.optJSONArray("items");
        	ArrayList<ChatIdentity> items = new ArrayList<ChatIdentity>();
        	for(int i=0; i < itemJSONArray.length(); i++) {
        		JSONObject dataItem = itemJSONArray.optJSONObject(i);
        		ChatIdentity item = new ChatIdentity();
        		item.setAvatar(dataItem.optString("avatar"));
        		item.setNickname(dataItem.optString("nickname"));		
        		item.setEra(dataItem.optString("era"));
        		item.setGender(dataItem.optInt("gender"));
        		// A present "id" wins over "uid". An item with neither gets 0 from optInt.
        		if(dataItem.has("id"))
                    item.setId(dataItem.optInt("id"));
        		else
        		    item.setId(dataItem.optInt("uid"));
        		item.setAstroName(dataItem.optString("astro_name"));
        		// The raw price is divided by 100, so 1990 becomes 19.9. An absent price stays
        		// NaN, because optDouble returns NaN by default and NaN divided by 100 is still
        		// NaN.
        		item.setPrice(dataItem.optDouble("price") / 100);
        		item.setIntroduce(dataItem.optString("introduce"));
        		// "chat_uri" takes priority over "uri". With neither key, the chat link is an
        		// empty string.
        		if(dataItem.has("chat_uri")) {
                    item.setChatUri(dataItem.optString("chat_uri"));
                } else {
                    item.setChatUri(dataItem.optString("uri"));
        		}

        		// Certifications, audio and tags are set only when their key exists; otherwise the
        		// item keeps whatever ChatIdentity starts with.
        		if(dataItem.has("certification")) {
        			JSONArray certArray = dataItem.optJSONArray("certification");
        			ArrayList<Certification> certs = new ArrayList<Certification>();
        			for(int j=0; j < certArray.length(); j ++) {
        				JSONObject certObj = certArray.optJSONObject(j);
        				// Each certification is built from its name, level and color strings, and
        				// the list keeps array order.
        				Certification cert = new Certification(certObj.optString("name"), certObj.optString("level"),certObj.optString("color"));
        				certs.add(cert);
        			}
        			item.setCertifications(certs);
        		}

        		if(dataItem.has("audio")) {
        			JSONObject audioObj = dataItem.optJSONObject("audio");
        			AudioInfo audio = new AudioInfo();
        			audio.setAudioMins(audioObj.optInt("audio_mins"));
        			audio.setAudioUrl(audioObj.optString("audio_url"));
        			item.setAudio(audio);
        		}

        		if(dataItem.has("tags")) {
        			JSONArray tagsArray = dataItem.optJSONArray("tags");
        			ArrayList<String> tags = new ArrayList<String>();
        			for(int j = 0; j < tagsArray.length(); j++) {
        				tags.add(tagsArray.optString(j));
        			}
        			item.setTags(tags);
        		}

        		items.add(item);
        	}
        	result.setItems(items);
        }

        // The "all" block is read independently of "items", so either may appear alone in the
        // response.
        if(jsonObject.has("all")) {
        	JSONObject infoObject = jsonObject.optJSONObject("all");
        	result.setAllName(infoObject.optString("all_name"));
        	result.setAllUri(infoObject.optString("uri"));
        }
        return result;
    }
}
