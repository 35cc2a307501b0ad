package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Banner;

import java.util.ArrayList;

/** The banners of one place in the app and their height/width ratio. */
public class BannerResponse implements ApiEntity {
    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private double ratio;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
