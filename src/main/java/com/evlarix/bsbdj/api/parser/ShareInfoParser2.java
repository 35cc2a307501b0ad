/*
 * Maps a flat JSON object onto a ShareContent, copying six string fields that each default to an
 * empty string when absent; parse delegates to parseShare.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoParser2 extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseShare(result);
    }

    public ShareContent parseShare(String result) throws JSONException {
        ShareContent share = new ShareContent();
        // Only malformed or non-object input throws here; the optString reads below do not.
        JSONObject json = new JSONObject(result);
        share.setMiniProgramPath(json.optString("miniProgramPath"));
        share.setMiniProgramUserName(json.optString("miniProgramUserName"));
        share.setTitle(json.optString("title"));
        share.setDescription(json.optString("description"));
        share.setThumbUrl(json.optString("thumb_url"));
        share.setUrl(json.optString("url"));
        return share;
    }
}
