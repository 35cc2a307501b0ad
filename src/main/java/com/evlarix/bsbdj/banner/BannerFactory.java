package com.evlarix.bsbdj.banner;

import com.evlarix.bsbdj.api.ApiEntity;
import com.evlarix.bsbdj.entity.Banner;
import com.evlarix.bsbdj.entity.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the banners of a server response into what BannerController shows.
 */
public class BannerFactory {

    /**
     * The banner items and the height of the banner in pixels (0 keeps the layout's height). The
     * setters of the size all set that height.
     */
    public class BannerAdapter implements ApiEntity {
        private double height;
        private final ArrayList<BannerItem> items = new ArrayList<>();

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public void setWidth(double height) {
            this.height = height;
        }

        public void setItemWidth(double height) {
            this.height = height;
        }

        public void setImageHeight(int height) {
            this.height = height;
        }

        public ArrayList<BannerItem> getItems() {
            return items;
        }

        /** Replaces the items with the given banners. */
        public void setBanners(List<Banner> banners) {
            items.clear();
            if (banners == null) {
                return;
            }
            for (Banner banner : banners) {
                items.add(toItem(banner));
            }
        }

        public void setItems(List<Banner> banners) {
            setBanners(banners);
        }
    }

    /** A banner as an item: its picture, its link, and whether the user may close it. */
    public static BannerItem toItem(Banner banner) {
        BannerItem item = new BannerItem();
        item.setId(banner.getId());
        item.setImageUrl(banner.getImgUrl());
        item.setLink(banner.getUri());
        item.setRemovable(banner.isShowOne());
        return item;
    }
}
