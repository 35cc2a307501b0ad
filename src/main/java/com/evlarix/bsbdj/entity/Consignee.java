package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Consignee implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String phone;
    private String secondPhone;
    private String province;
    private String city;
    private int cityId;
    private String county;
    private int countyId;
    private String address;
    private double shippingFare;
    private double shansongFee;
    private String tip;
    private boolean supportShanSong;
    private int storeId;
    private int orderType;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getShippingFare() {
        return shippingFare;
    }

    public void setShippingFare(double shippingFare) {
        this.shippingFare = shippingFare;
    }

    public double getShansongFee() {
        return shansongFee;
    }

    public void setShansongFee(double shansongFee) {
        this.shansongFee = shansongFee;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSupportShanSong() {
        return supportShanSong;
    }

    public void setSupportShanSong(boolean supportShanSong) {
        this.supportShanSong = supportShanSong;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /** The county part of the address. */
    public String getArea() {
        return county;
    }

    public String getDetailAddress() {
        return address;
    }
}
