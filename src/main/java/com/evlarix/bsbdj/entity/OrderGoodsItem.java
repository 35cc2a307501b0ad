package com.evlarix.bsbdj.entity;

/**
 * One goods line of a shop order (OrderDetailParser). The order screen reads the same values
 * under the names goodsId (id), name (title), imageUrl (image), norm (desc) and num (count).
 */
public class OrderGoodsItem {
    private int id;
    private String title;
    private String image;
    private String desc;
    private double price;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return id;
    }

    public void setGoodsId(int goodsId) {
        this.id = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNorm() {
        return desc;
    }

    public void setNorm(String norm) {
        this.desc = norm;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNum() {
        return count;
    }

    public void setNum(int num) {
        this.count = num;
    }
}
