package com.evlarix.bsbdj.entity;

/** One line of the shop cart (Serializable: it travels between the cart screens as an extra). */
public class ShopCartItem implements java.io.Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String goodsId;
    private String name;
    private String imageUrl;
    private String spec;
    private Double price;
    private int quantity;
    private String remark;
    private int type;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** What the goods offers besides itself (cutlery, candles, words on a plate or card). */
    private Accessories accessories;
    /** This unit's picks: cutlery sets, candles, plate words, number-candle digits, card words. */
    private int dishwareCount;
    private int candleCount;
    private String plateText;
    private String candleDigits;
    private String cardText;

    public Accessories getAccessories() {
        return accessories;
    }

    public void setAccessories(Accessories accessories) {
        this.accessories = accessories;
    }

    public int getDishwareCount() {
        return dishwareCount;
    }

    public void setDishwareCount(int dishwareCount) {
        this.dishwareCount = dishwareCount;
    }

    public int getCandleCount() {
        return candleCount;
    }

    public void setCandleCount(int candleCount) {
        this.candleCount = candleCount;
    }

    public String getPlateText() {
        return plateText;
    }

    public void setPlateText(String plateText) {
        this.plateText = plateText;
    }

    public String getCandleDigits() {
        return candleDigits;
    }

    public void setCandleDigits(String candleDigits) {
        this.candleDigits = candleDigits;
    }

    public String getCardText() {
        return cardText;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    /** A copy for one unit of the line (the accessories screen gives each unit its own). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
