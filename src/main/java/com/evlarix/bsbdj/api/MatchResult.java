package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.UserProfile;

import java.util.Map;

/** Contacts matched to birthday profiles, by the contact's local id. */
public class MatchResult implements ApiEntity {
    private Map<Long, UserProfile> profiles;

    public Map<Long, UserProfile> getProfiles() {
        return profiles;
    }

    public void setProfiles(Map<Long, UserProfile> profiles) {
        this.profiles = profiles;
    }
}
