package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.io.Serializable;

public class NumerologyInfo implements ApiEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private Fate user;
    private Fate partner;
    private String key;
    private String keyDescn;
    private int relationshipInt;
    private String relationshipDescn;
    private String relationshipSlogan;
    private String jiXing;
    private String jiXingDescn;

    public Fate getUser() {
        return user;
    }

    public void setUser(Fate user) {
        this.user = user;
    }

    public Fate getPartner() {
        return partner;
    }

    public void setPartner(Fate partner) {
        this.partner = partner;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyDescn() {
        return keyDescn;
    }

    public void setKeyDescn(String keyDescn) {
        this.keyDescn = keyDescn;
    }

    public int getRelationshipInt() {
        return relationshipInt;
    }

    public void setRelationshipInt(int relationshipInt) {
        this.relationshipInt = relationshipInt;
    }

    public String getRelationshipDescn() {
        return relationshipDescn;
    }

    public void setRelationshipDescn(String relationshipDescn) {
        this.relationshipDescn = relationshipDescn;
    }

    public String getRelationshipSlogan() {
        return relationshipSlogan;
    }

    public void setRelationshipSlogan(String relationshipSlogan) {
        this.relationshipSlogan = relationshipSlogan;
    }

    public String getJiXing() {
        return jiXing;
    }

    public void setJiXing(String jiXing) {
        this.jiXing = jiXing;
    }

    public String getJiXingDescn() {
        return jiXingDescn;
    }

    public void setJiXingDescn(String jiXingDescn) {
        this.jiXingDescn = jiXingDescn;
    }

    /** The match level (relationshipInt, 1 to 5) as the screen's score in stars. */
    public int getScore() {
        return relationshipInt;
    }

    /** What the two fates make together (keyDescn). */
    public String getImpactDesc() {
        return keyDescn;
    }

    /** The good or bad star's text (jiXingDescn). */
    public String getImpactInfo() {
        return jiXingDescn;
    }

    /** The relation's description (relationshipDescn). */
    public String getRelationDesc() {
        return relationshipDescn;
    }

    /** The relation's slogan (relationshipSlogan). */
    public String getRelationInfo() {
        return relationshipSlogan;
    }

    /** The fate of the friend the reading is about. */
    public Fate getContactNumerology() {
        return partner;
    }

    /** The user's own fate. */
    public Fate getUserNumerology() {
        return user;
    }
}
