package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.io.Serializable;

public class ServiceInfo {
    /** How the users rated a master: attitude, quality and reply speed, each in stars. */
    public static class StarRatings implements ApiEntity {
        private double attitudeStar;
        private double qualityStar;
        private double replyStar;

        public double getAttitudeStar() {
            return attitudeStar;
        }

        public void setAttitudeStar(double attitudeStar) {
            this.attitudeStar = attitudeStar;
        }

        public double getQualityStar() {
            return qualityStar;
        }

        public void setQualityStar(double qualityStar) {
            this.qualityStar = qualityStar;
        }

        public double getReplyStar() {
            return replyStar;
        }

        public void setReplyStar(double replyStar) {
            this.replyStar = replyStar;
        }
    }

    /** One service a master sells; selected is the pick in the service dialog. */
    public static class ServiceItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        /** In hundredths of a yuan. */
        private int price;
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
