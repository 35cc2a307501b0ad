package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Accessories;
import com.evlarix.bsbdj.entity.Consignee;
import com.evlarix.bsbdj.entity.Contact;
import com.evlarix.bsbdj.entity.DeliveryOption;
import com.evlarix.bsbdj.entity.PickupStore;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A product as the order form shows it: prices, delivery options (pickup and home delivery), dates and time slots, accessories, coupons, consignee and contact.
 */
public class OrderDetail implements ApiEntity {
    private boolean enableCompleteInfo;
    private String r;
    private int goodsId;
    private String rootCate;
    private double price;
    private double oriPrice;
    private double skuPrice;
    private int orderType;
    private String notice;
    private String productName;
    private boolean showCoupon = true;
    private int userScoreTotal;
    private double userScoreRatio;
    private int feeThreshold;
    private int scoreThreshold;
    private String pic;
    private boolean presale;
    private boolean showContact = true;
    private boolean showConsignee = true;
    private int nonLocal;
    private String pdTypeTip;
    private DeliveryOption pickupOption;
    private DeliveryOption homeDeliveryOption;
    private PickupStore pickupStore;
    private Accessories accessories;
    private CouponList2 coupons;
    private int enableInvoice;
    private Consignee consignee;
    private String consigneeTip;
    private Contact contact;
    private String remarkPlaceholder;
    private String shippingTip;
    private String shippingTitle;
    private String ztTip;
    private String ztTitle;
    private boolean hasPrivilege;
    private int shippingFare;
    private String descUrl;
    private String shippingTips;
    private boolean tempFlag;

    public boolean isEnableCompleteInfo() {
        return enableCompleteInfo;
    }

    public void setEnableCompleteInfo(boolean enableCompleteInfo) {
        this.enableCompleteInfo = enableCompleteInfo;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getRootCate() {
        return rootCate;
    }

    public void setRootCate(String rootCate) {
        this.rootCate = rootCate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public double getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(double skuPrice) {
        this.skuPrice = skuPrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isShowCoupon() {
        return showCoupon;
    }

    public void setShowCoupon(boolean showCoupon) {
        this.showCoupon = showCoupon;
    }

    public int getUserScoreTotal() {
        return userScoreTotal;
    }

    public void setUserScoreTotal(int userScoreTotal) {
        this.userScoreTotal = userScoreTotal;
    }

    public double getUserScoreRatio() {
        return userScoreRatio;
    }

    public void setUserScoreRatio(double userScoreRatio) {
        this.userScoreRatio = userScoreRatio;
    }

    public int getFeeThreshold() {
        return feeThreshold;
    }

    public void setFeeThreshold(int feeThreshold) {
        this.feeThreshold = feeThreshold;
    }

    public int getScoreThreshold() {
        return scoreThreshold;
    }

    public void setScoreThreshold(int scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isPresale() {
        return presale;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }

    public boolean isShowContact() {
        return showContact;
    }

    public void setShowContact(boolean showContact) {
        this.showContact = showContact;
    }

    public boolean isShowConsignee() {
        return showConsignee;
    }

    public void setShowConsignee(boolean showConsignee) {
        this.showConsignee = showConsignee;
    }

    public int getNonLocal() {
        return nonLocal;
    }

    public void setNonLocal(int nonLocal) {
        this.nonLocal = nonLocal;
    }

    public String getPdTypeTip() {
        return pdTypeTip;
    }

    public void setPdTypeTip(String pdTypeTip) {
        this.pdTypeTip = pdTypeTip;
    }

    public DeliveryOption getPickupOption() {
        return pickupOption;
    }

    public void setPickupOption(DeliveryOption pickupOption) {
        this.pickupOption = pickupOption;
    }

    public DeliveryOption getHomeDeliveryOption() {
        return homeDeliveryOption;
    }

    public void setHomeDeliveryOption(DeliveryOption homeDeliveryOption) {
        this.homeDeliveryOption = homeDeliveryOption;
    }

    public PickupStore getPickupStore() {
        return pickupStore;
    }

    public void setPickupStore(PickupStore pickupStore) {
        this.pickupStore = pickupStore;
    }

    public Accessories getAccessories() {
        return accessories;
    }

    public void setAccessories(Accessories accessories) {
        this.accessories = accessories;
    }

    public CouponList2 getCoupons() {
        return coupons;
    }

    public void setCoupons(CouponList2 coupons) {
        this.coupons = coupons;
    }

    public int getEnableInvoice() {
        return enableInvoice;
    }

    public void setEnableInvoice(int enableInvoice) {
        this.enableInvoice = enableInvoice;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeTip() {
        return consigneeTip;
    }

    public void setConsigneeTip(String consigneeTip) {
        this.consigneeTip = consigneeTip;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getRemarkPlaceholder() {
        return remarkPlaceholder;
    }

    public void setRemarkPlaceholder(String remarkPlaceholder) {
        this.remarkPlaceholder = remarkPlaceholder;
    }

    public String getShippingTip() {
        return shippingTip;
    }

    public void setShippingTip(String shippingTip) {
        this.shippingTip = shippingTip;
    }

    public String getShippingTitle() {
        return shippingTitle;
    }

    public void setShippingTitle(String shippingTitle) {
        this.shippingTitle = shippingTitle;
    }

    public String getZtTip() {
        return ztTip;
    }

    public void setZtTip(String ztTip) {
        this.ztTip = ztTip;
    }

    public String getZtTitle() {
        return ztTitle;
    }

    public void setZtTitle(String ztTitle) {
        this.ztTitle = ztTitle;
    }

    public boolean hasPrivilege() {
        return hasPrivilege;
    }

    public void setHasPrivilege(boolean hasPrivilege) {
        this.hasPrivilege = hasPrivilege;
    }

    public int getShippingFare() {
        return shippingFare;
    }

    public void setShippingFare(int shippingFare) {
        this.shippingFare = shippingFare;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public String getShippingTips() {
        return shippingTips;
    }

    public void setShippingTips(String shippingTips) {
        this.shippingTips = shippingTips;
    }

    public boolean isTempFlag() {
        return tempFlag;
    }

    public void setTempFlag(boolean tempFlag) {
        this.tempFlag = tempFlag;
    }

    /** The delivery time slots that hold for every date: label to value, in the server's order. */
    private LinkedHashMap<String, Integer> times = new LinkedHashMap<String, Integer>();
    /** The delivery dates: label to value, in the server's order. */
    private LinkedHashMap<String, Integer> dates = new LinkedHashMap<String, Integer>();
    /** The dates as shown (the description where there is one): text to value. */
    private LinkedHashMap<String, Integer> displayDates = new LinkedHashMap<String, Integer>();
    /** The price of each date, under its label and under its description. */
    private HashMap<String, Double> datePrices = new HashMap<String, Double>();
    /** The time slots of the dates that have their own, under the label and the description. */
    private HashMap<String, LinkedHashMap<String, Integer>> dateTimes = new HashMap<String, LinkedHashMap<String, Integer>>();

    public void addTime(String label, int value) {
        times.put(label, value);
    }

    public LinkedHashMap<String, Integer> getTimes() {
        return times;
    }

    public void addDate(String label, int value) {
        dates.put(label, value);
    }

    public LinkedHashMap<String, Integer> getDates() {
        return dates;
    }

    public void addDisplayDate(String text, int value) {
        displayDates.put(text, value);
    }

    public LinkedHashMap<String, Integer> getDisplayDates() {
        return displayDates;
    }

    public void putDatePrice(String date, double price) {
        datePrices.put(date, price);
    }

    /** The price of a date (label or description), or the product price when the date has none. */
    public double getDatePrice(String date) {
        Double p = datePrices.get(date);
        return p == null ? price : p;
    }

    public void putDateTimes(String date, LinkedHashMap<String, Integer> slots) {
        dateTimes.put(date, slots);
    }

    /** The time slots of a date: its own, else the slots of every date. */
    public LinkedHashMap<String, Integer> getDateTimes(String date) {
        LinkedHashMap<String, Integer> slots = dateTimes.get(date);
        return slots == null ? times : slots;
    }

    // The older product parser (ProductDetailParser2) names some fields differently.

    public void setCompleteInfo(boolean enableCompleteInfo) {
        this.enableCompleteInfo = enableCompleteInfo;
    }

    public void setRoute(String r) {
        this.r = r;
    }

    public void setUserScore(int userScoreTotal) {
        this.userScoreTotal = userScoreTotal;
    }

    public void setDeliveryTip(String pdTypeTip) {
        this.pdTypeTip = pdTypeTip;
    }

    public void setZtOption(DeliveryOption pickupOption) {
        this.pickupOption = pickupOption;
    }

    public void setShOption(DeliveryOption homeDeliveryOption) {
        this.homeDeliveryOption = homeDeliveryOption;
    }
}
