package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import com.evlarix.bsbdj.api.ApiResult;

import java.util.HashMap;

public class ChatListResp implements ApiEntity {
    private HashMap<String, String> starLive;
    private ApiResult<LiveItem> result;

    public HashMap<String, String> getStarLive() {
        return starLive;
    }

    public void setStarLive(HashMap<String, String> starLive) {
        this.starLive = starLive;
    }

    public ApiResult<LiveItem> getResult() {
        return result;
    }

    public void setResult(ApiResult<LiveItem> result) {
        this.result = result;
    }

    public ApiResult<LiveItem> getData() {
        return result;
    }

    public ApiResult<LiveItem> getCommonArrayResp() {
        return result;
    }
}
