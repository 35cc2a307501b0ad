package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class DeliveryItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int kind;
    private int deliverMethod;
    private double fare;
    private double rate;
    private String tips;
    private String header;
    private String description;
    private Consignee consignee;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getDeliverMethod() {
        return deliverMethod;
    }

    public void setDeliverMethod(int deliverMethod) {
        this.deliverMethod = deliverMethod;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    /** A copy to compare against later (the consignee is shared, as the invoice screen expects). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** The same invoice: kind, type, rate, header and consignee (by id). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeliveryItem)) {
            return false;
        }
        DeliveryItem d = (DeliveryItem) o;
        return kind == d.kind && type == d.type && Double.compare(rate, d.rate) == 0
                && java.util.Objects.equals(header == null ? "" : header, d.header == null ? "" : d.header)
                && (consignee == null ? d.consignee == null : d.consignee != null && consignee.getId() == d.consignee.getId());
    }

    @Override
    public int hashCode() {
        return kind * 31 + type;
    }
}
