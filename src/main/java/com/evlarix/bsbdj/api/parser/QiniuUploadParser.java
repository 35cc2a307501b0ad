package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.QiniuUploadResp;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer of an upload: where the file now is, its key and (for images) its size. */
public class QiniuUploadParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseUpload(json);
    }

    public QiniuUploadResp parseUpload(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        QiniuUploadResp resp = new QiniuUploadResp();
        resp.setKey(obj.optString("key"));
        resp.setUrl(obj.optString("url"));
        resp.setWidth(obj.optInt("width"));
        resp.setHeight(obj.optInt("height"));
        return resp;
    }
}
