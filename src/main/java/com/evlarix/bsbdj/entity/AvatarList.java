package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.List;

public class AvatarList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int rewardCount;
    private String uri;
    private List<String> fansAvatars;

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<String> getFansAvatars() {
        return fansAvatars;
    }

    public void setFansAvatars(List<String> fansAvatars) {
        this.fansAvatars = fansAvatars;
    }

    public List<String> getAvatars() {
        return fansAvatars;
    }

    public int getCount() {
        return rewardCount;
    }
}
