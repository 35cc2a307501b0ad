package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

public class SplashResponse implements ApiEntity {
    private SplashAd ad;

    public SplashAd getAd() {
        return ad;
    }

    public void setAd(SplashAd ad) {
        this.ad = ad;
    }
}
