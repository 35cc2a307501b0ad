package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.List;
import java.util.Map;

public class FollowerList implements ApiEntity {
    private int totalNumber;
    private String uri;
    private List<Map<String, String>> users;

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    /** The number of masters live now: the server's "total_number". */
    public int getLiveCount() {
        return totalNumber;
    }

    public void setLiveCount(int liveCount) {
        this.totalNumber = liveCount;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** The live list's link, which a tap on the live bar opens: the server's "uri". */
    public String getUrl() {
        return uri;
    }

    public void setUrl(String url) {
        this.uri = url;
    }

    public List<Map<String, String>> getUsers() {
        return users;
    }

    public void setUsers(List<Map<String, String>> users) {
        this.users = users;
    }
}
