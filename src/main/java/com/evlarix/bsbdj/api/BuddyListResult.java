package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.UserProfile;
import java.util.ArrayList;

public class BuddyListResult implements ApiEntity {
    private ArrayList<UserProfile> buddies;

    public ArrayList<UserProfile> getBuddies() {
        return buddies;
    }

    public void setBuddies(ArrayList<UserProfile> buddies) {
        this.buddies = buddies;
    }
}
