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

    public static class ServiceItem implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
