package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class ViewerEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String avatar;
    private String nickname;
    private boolean patrol;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isPatrol() {
        return patrol;
    }

    public void setPatrol(boolean patrol) {
        this.patrol = patrol;
    }

    /** One viewer per uid. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ViewerEntity && ((ViewerEntity) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
