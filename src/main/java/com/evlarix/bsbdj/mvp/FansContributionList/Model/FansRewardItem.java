package com.evlarix.bsbdj.mvp.FansContributionList.Model;

import java.io.Serializable;

/**
 * One fan in a master's gift ranking: who they are and how much they have given (in diamonds).
 */
public class FansRewardItem implements Serializable {
    private int uid;
    private String nickname;
    private String avatar;
    private int reward;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
