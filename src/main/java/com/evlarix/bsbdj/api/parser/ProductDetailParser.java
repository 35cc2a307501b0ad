/*
 * Maps a product/order JSON response onto an OrderDetail: prices, delivery options, a pickup
 * store, shipping dates and times, accessories, coupons, consignee and contact. parseProductDetail
 * builds the whole object. parseShipping fills the date and time tables and is shared with
 * parsePriceInfo, which updates an OrderDetail that already exists from a smaller response.
 * parseDeliveryOption is static and needs no parser state. Flags sent as integers are turned into
 * booleans by comparing them with 1.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CouponList2;
import com.evlarix.bsbdj.api.OrderDetail;
import com.evlarix.bsbdj.entity.Accessories;
import com.evlarix.bsbdj.entity.AccessoryItem;
import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.Consignee;
import com.evlarix.bsbdj.entity.Contact;
import com.evlarix.bsbdj.entity.Coupon;
import com.evlarix.bsbdj.entity.DeliveryOption;
import com.evlarix.bsbdj.entity.DeliveryOptionItem;
import com.evlarix.bsbdj.entity.DigitalCandleAccessory;
import com.evlarix.bsbdj.entity.PickupStore;
import com.evlarix.bsbdj.utils.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailParser extends JsonParser {

    @Override
    public Object parse(String responseJson) throws JSONException {
        return parseProductDetail(responseJson);
    }

    /**
     * Reads one delivery mode's label, tip, flags and list of selectable items. The delivery type
     * is not read here; the caller sets it afterwards. Items are appended in array order through
     * addItem. An integer flag equal to 1 becomes true, and any other value becomes false,
     * including a missing key read as 0.
     */
    public static DeliveryOption parseDeliveryOption(JSONObject jsonJSONObject) {
        DeliveryOption option = new DeliveryOption();
        option.setLabel(jsonJSONObject.optString("label"));
        option.setTip(jsonJSONObject.optString("tip"));
        option.setSupportShanSong(jsonJSONObject.optInt("supportShanSong") == 1 ? true : false);
        option.setOrderType(jsonJSONObject.optInt("orderType"));
        if (jsonJSONObject.has("items")) {
            JSONArray optJSONArray = jsonJSONObject.optJSONArray("items");
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                DeliveryOptionItem item = new DeliveryOptionItem();
                item.setValue(optJSONObject.optInt("value"));
                item.setLabel(optJSONObject.optString("label"));
                // enableCoupon, enableDiscount and enableScore are kept as raw integers, while
                // disableDatePrice is turned into a boolean.
                item.setEnableCoupon(optJSONObject.optInt("enableCoupon"));
                item.setEnableDiscount(optJSONObject.optInt("enableDiscount"));
                item.setOlPayDiscountMethod(optJSONObject.optInt("olPayDiscountMethod"));
                item.setOlPayDiscountAmount(optJSONObject.optString("olPayDiscountAmount"));
                item.setDisableDatePrice(optJSONObject.optInt("disableDatePrice") == 1 ? true : false);
                item.setEnableScore(optJSONObject.optInt("enableScore"));
                option.addItem(item);
            }
        }

        return option;
    }

    /**
     * Builds the OrderDetail in one pass over the top-level object. A malformed string throws
     * JSONException from the constructor. Missing keys fall back to opt defaults (0, 0.0, empty
     * string), or, where a has check guards the setter, the setter is not called at all.
     */
    public OrderDetail parseProductDetail(String responseJson) throws JSONException {
        OrderDetail detail = new OrderDetail();
        JSONObject json = new JSONObject(responseJson);
        // Example: {"enableCompleteInfo":1} gives true, while 0, 2 or a missing key all give
        // false.
        detail.setEnableCompleteInfo(json.optInt("enableCompleteInfo", 0) == 1);
        detail.setR(json.optString("r"));
        detail.setGoodsId(json.optInt("goodsId"));
        detail.setRootCate(json.optString("rootCate", ""));
        detail.setPrice(json.optDouble("price", 0.00));
        detail.setOriPrice(json.optDouble("oriPrice", 0.00));
        detail.setSkuPrice(json.optDouble("skuPrice", 0.00));
        detail.setOrderType(json.optInt("orderType"));
        detail.setNotice(json.optString("notice"));
        detail.setProductName(json.optString("productName"));
        // showCoupon, userScoreRatio, showContact and showConsignee are set only when their key
        // exists, so the OrderDetail's own defaults survive when the key is omitted. isPresale is
        // different: it becomes false when missing.
        if (json.has("showCoupon")) {
            detail.setShowCoupon(json.optInt("showCoupon") == 1);
        }
        detail.setUserScoreTotal(json.optInt("userScoreTotal"));

        if (json.has("userScoreRatio")) {
            detail.setUserScoreRatio(json.optDouble("userScoreRatio", 0.00));
        }
        detail.setFeeThreshold(json.optInt("feeThreshold"));
        detail.setScoreThreshold(json.optInt("scoreThreshold"));
        detail.setPic(json.optString("pic"));
        detail.setPresale(json.optInt("isPresale") == 1);
        if (json.has("showContact")) {
            detail.setShowContact(json.optInt("showContact") == 1);
        }
        if (json.has("showConsignee")) {
            detail.setShowConsignee(json.optInt("showConsignee") == 1);
        }
        // "pdType" holds up to two delivery modes, and either may be absent. "ZT" becomes the
        // pickup option, tagged with delivery type 1. "SH" becomes the home-delivery option,
        // tagged with delivery type 0.
        if (json.has("pdType")) {
            JSONObject jsonJSONObject = json.optJSONObject("pdType");
            // nonLocal is kept as an integer and is 0 when absent. The tip here comes from
            // "pdType" and is stored apart from the top-level notice.
            detail.setNonLocal(jsonJSONObject.optInt("nonLocal"));
            detail.setPdTypeTip(jsonJSONObject.optString("tip"));

            if (jsonJSONObject.has("ZT")) {
                JSONObject option = jsonJSONObject.optJSONObject("ZT");
                DeliveryOption deliveryOption = parseDeliveryOption(option);
                deliveryOption.setDeliveryType(1);
                detail.setPickupOption(deliveryOption);
            }

            if (jsonJSONObject.has("SH")) {
                JSONObject sh = jsonJSONObject.optJSONObject("SH");
                DeliveryOption shOption = parseDeliveryOption(sh);
                shOption.setDeliveryType(0);
                detail.setHomeDeliveryOption(shOption);
            }
        }
        // The pickup store is read from "ZTInfo", separately from the "ZT" delivery option above.
        if (json.has("ZTInfo")) {
            JSONObject ztJSONObject = json.optJSONObject("ZTInfo");
            PickupStore store = new PickupStore();
            store.setId(ztJSONObject.optInt("id"));
            store.setName(ztJSONObject.optString("name"));
            store.setAddress(ztJSONObject.optString("address"));
            store.setTip(ztJSONObject.optString("tip"));
            detail.setPickupStore(store);
        }
        // Shipping dates and times are parsed by parseShipping, the same routine parsePriceInfo
        // uses to refresh them.
        if (json.has("shipping")) {
            JSONObject shippingJSONObject = json.optJSONObject("shipping");
            parseShipping(detail, shippingJSONObject);
        }

        // Only one accessory group is kept, checked in this order: cake, then flower, then gift.
        // If a response held more than one group, the later ones would be ignored. Each group gets
        // a fixed display title and a type code of 1, 2 or 3.
        if (json.has("cakeAccessories")) {
            Accessories accessories = new Accessories();
            accessories.setTitle("餐具/蜡烛/定制语");
            accessories.setType(1);
            JSONObject accessoriesJSONObject = json.optJSONObject("cakeAccessories");

            accessories.setNote(accessoriesJSONObject.optString("note"));
            accessories.setTip(accessoriesJSONObject.optString("tip"));
            // Dishware and candle each use an AccessoryItem with only a free count and a unit
            // price. The chocolate brand and card also carry a word limit and a tip. The digital
            // candle has a tip but no word limit.
            if (accessoriesJSONObject.has("dishware")) {
                AccessoryItem accessoryItem = new AccessoryItem();
                JSONObject dishJSONObject = accessoriesJSONObject.optJSONObject("dishware");
                accessoryItem.setFreeCount(dishJSONObject.optInt("freeCnt"));
                accessoryItem.setUnitPrice(dishJSONObject.optDouble("unitPrice", 0.00));
                accessories.setDishware(accessoryItem);
            }
            if (accessoriesJSONObject.has("candle")) {
                AccessoryItem accessoryItem = new AccessoryItem();
                JSONObject candleJSONObject = accessoriesJSONObject.optJSONObject("candle");
                accessoryItem.setFreeCount(candleJSONObject.optInt("freeCnt"));
                accessoryItem.setUnitPrice(candleJSONObject.optDouble("unitPrice", 0.00));
                accessories.setCandle(accessoryItem);

            }
            if (accessoriesJSONObject.has("chocolateBrand")) {
                CardAccessory cardAccessory = new CardAccessory();
                JSONObject chocolateJSONObject = accessoriesJSONObject.optJSONObject("chocolateBrand");
                cardAccessory.setFreeCount(chocolateJSONObject.optInt("freeCnt"));
                cardAccessory.setUnitPrice(chocolateJSONObject.optDouble("unitPrice", 0.00));
                cardAccessory.setMaxWords(chocolateJSONObject.optInt("maxWords"));
                cardAccessory.setTip(chocolateJSONObject.optString("tip"));
                accessories.setChocolateBrand(cardAccessory);
            }
            if (accessoriesJSONObject.has("card")) {
                CardAccessory cardAccessory = new CardAccessory();
                JSONObject chocolateJSONObject = accessoriesJSONObject.optJSONObject("card");
                cardAccessory.setFreeCount(chocolateJSONObject.optInt("freeCnt"));
                cardAccessory.setUnitPrice(chocolateJSONObject.optDouble("unitPrice", 0.00));
                cardAccessory.setMaxWords(chocolateJSONObject.optInt("maxWords"));
                cardAccessory.setTip(chocolateJSONObject.optString("tip"));
                accessories.setCard(cardAccessory);
            }
            if (accessoriesJSONObject.has("digitalCandle")) {
                DigitalCandleAccessory cardAccessory = new DigitalCandleAccessory();
                JSONObject chocolateJSONObject = accessoriesJSONObject.optJSONObject("digitalCandle");
                cardAccessory.setFreeCount(chocolateJSONObject.optInt("freeCnt"));
                cardAccessory.setUnitPrice(chocolateJSONObject.optDouble("unitPrice", 0.00));
                cardAccessory.setTip(chocolateJSONObject.optString("tip"));
                accessories.setDigitalCandle(cardAccessory);
            }
            detail.setAccessories(accessories);
        } else if (json.has("flowerAccessories")) {
            Accessories accessories = new Accessories();
            accessories.setTitle("贺卡");
            accessories.setType(2);
            JSONObject flowerAccessoriesJSONObject = json.optJSONObject("flowerAccessories");
            accessories.setTip(flowerAccessoriesJSONObject.optString("tip"));
            if (flowerAccessoriesJSONObject.has("card")) {
                JSONObject cardJSONObject = flowerAccessoriesJSONObject.optJSONObject("card");
                CardAccessory cardAccessory = new CardAccessory();
                cardAccessory.setFreeCount(cardJSONObject.optInt("freeCnt"));
                cardAccessory.setUnitPrice(cardJSONObject.optDouble("unitPrice", 0.00));
                cardAccessory.setMaxWords(cardJSONObject.optInt("maxWords"));
                accessories.setCard(cardAccessory);
            }
            detail.setAccessories(accessories);
        } else if (json.has("giftAccessories")) {
            Accessories accessories = new Accessories();
            accessories.setTitle("贺卡");
            accessories.setType(3);
            JSONObject flowerAccessoriesJSONObject = json.optJSONObject("giftAccessories");
            accessories.setTip(flowerAccessoriesJSONObject.optString("tip"));
            if (flowerAccessoriesJSONObject.has("card")) {
                JSONObject cardJSONObject = flowerAccessoriesJSONObject.optJSONObject("card");
                CardAccessory cardAccessory = new CardAccessory();
                cardAccessory.setFreeCount(cardJSONObject.optInt("freeCnt"));
                cardAccessory.setUnitPrice(cardJSONObject.optDouble("unitPrice", 0.00));
                cardAccessory.setMaxWords(cardJSONObject.optInt("maxWords"));
                accessories.setCard(cardAccessory);
            }
            detail.setAccessories(accessories);
        }

        // Coupons are added in array order. value and minCharge default to 0.0, and disable and
        // exclusive become true only when sent as 1.
        if (json.has("coupons")) {
            JSONObject couponsJSONObject = json.optJSONObject("coupons");
            CouponList2 list2 = new CouponList2();
            list2.setTip(couponsJSONObject.optString("tip"));
            if (couponsJSONObject.has("items")) {
                JSONArray itemsJSONArray = couponsJSONObject.optJSONArray("items");
                for (int i = 0; i < itemsJSONArray.length(); i++) {
                    JSONObject couponJSONObject = itemsJSONArray.optJSONObject(i);
                    Coupon coupon = new Coupon();
                    coupon.setId(couponJSONObject.optInt("id"));
                    coupon.setName(couponJSONObject.optString("name"));
                    coupon.setValue(couponJSONObject.optDouble("value", 0.00));
                    coupon.setCreateOn(couponJSONObject.optString("createOn"));
                    coupon.setExpire(couponJSONObject.optInt("expire"));
                    coupon.setExpireOn(couponJSONObject.optString("expireOn"));
                    coupon.setScope(couponJSONObject.optString("scope"));
                    coupon.setUri(couponJSONObject.optString("uri"));
                    coupon.setDisable(couponJSONObject.optInt("disable") == 1);
                    coupon.setUseStatus(couponJSONObject.optInt("useStatus"));
                    coupon.setMinCharge(couponJSONObject.optDouble("minCharge", 0.00));
                    coupon.setExclusive(couponJSONObject.optInt("exclusive") == 1);
                    list2.addCoupon(coupon);
                }
            }
            detail.setCoupons(list2);
        }

        // enableInvoice is kept as an int and defaults to 0 when absent.
        detail.setEnableInvoice(json.optInt("enableInvoice", 0));
        // The consignee carries both region names and their ids, plus two fees that default to 0.0
        // when absent.
        if (json.has("consignee")) {
            JSONObject consigneeJSONObject = json.optJSONObject("consignee");
            Consignee consignee = new Consignee();
            consignee.setProvince(consigneeJSONObject.optString("province"));
            consignee.setCity(consigneeJSONObject.optString("city"));
            consignee.setCityId(consigneeJSONObject.optInt("cityId"));
            consignee.setId(consigneeJSONObject.optInt("id"));
            consignee.setCounty(consigneeJSONObject.optString("county"));
            consignee.setCountyId(consigneeJSONObject.optInt("countyId"));
            consignee.setAddress(consigneeJSONObject.optString("address"));
            consignee.setName(consigneeJSONObject.optString("name"));
            consignee.setPhone(consigneeJSONObject.optString("phone"));
            consignee.setShippingFare(consigneeJSONObject.optDouble("shippingFare", 0.00));
            consignee.setTip(consigneeJSONObject.optString("tip"));
            consignee.setSecondPhone(consigneeJSONObject.optString("secondPhone"));
            consignee.setSupportShanSong(consigneeJSONObject.optInt("supportShanSong") == 1 ? true : false);
            consignee.setStoreId(consigneeJSONObject.optInt("storeId"));
            consignee.setOrderType(consigneeJSONObject.optInt("orderType"));
            consignee.setShansongFee(consigneeJSONObject.optDouble("shansongFee", 0.00));
            detail.setConsignee(consignee);
        }
        detail.setConsigneeTip(json.optString("consigneeTip", ""));

        if (json.has("contact")) {
            JSONObject contactJSONObject = json.optJSONObject("contact");
            Contact contact = new Contact();
            contact.setName(contactJSONObject.optString("name"));
            contact.setPhone(contactJSONObject.optString("phone"));
            contact.setTip(contactJSONObject.optString("tip"));
            contact.setId(contactJSONObject.optInt("id"));
            detail.setContact(contact);
        }
        detail.setRemarkPlaceholder(json.optString("remarkPlaceholder"));
        return detail;
    }

    /**
     * Fills the shipping tips and titles plus the time and date tables of detail, and returns
     * without change when either argument is null. Each date adds its value under the plain label,
     * its value under the display label, and its price under the label and also under labelDes
     * when that differs. Example: {"label":"Mon","labelDes":"Mon (busy)","value":3,"price":5} adds
     * date Mon with value 3, display date "Mon (busy)" with value 3, and price 5 under both texts.
     */
    private void parseShipping(OrderDetail detail, JSONObject json) {
        if (detail == null || json == null)
            return;
        detail.setShippingTip(json.optString("tip"));
        detail.setShippingTitle(json.optString("title"));
        detail.setZtTip(json.optString("ztTip"));
        detail.setZtTitle(json.optString("ztTitle"));
        // Top-level time slots are optional; a missing or non-array "time" skips them.
        JSONArray timeJSONArray = json.optJSONArray("time");
        if (timeJSONArray != null) {
            for (int i = 0; i < timeJSONArray.length(); i++) {
                JSONObject timeJSONObject = timeJSONArray.optJSONObject(i);
                // Each slot pairs its label with its integer value, added in array order.
                detail.addTime(timeJSONObject.optString("label"), timeJSONObject.optInt("value"));
            }
        }
        JSONArray dateJSONArray = json.optJSONArray("date");
        for (int i = 0; i < dateJSONArray.length(); i++) {
            JSONObject dateJSONObject = dateJSONArray.optJSONObject(i);
            String label = dateJSONObject.optString("label");
            String labelDes = dateJSONObject.optString("labelDes");
            int value = dateJSONObject.optInt("value");
            double price = dateJSONObject.optDouble("price", 0.00);
            detail.addDate(label, value);
            // the description, when present, is shown instead of the plain label
            detail.addDisplayDate(StringUtils.isNotEmpty(labelDes) ? labelDes : label, value);
            detail.putDatePrice(label, price);
            // The second price entry is skipped when labelDes is empty or equal to label, so the
            // same key is not written twice.
            if (StringUtils.isNotEmpty(labelDes) && !labelDes.equals(label)) {
                detail.putDatePrice(labelDes, price);
            }

            // Per-date time slots go into a LinkedHashMap so that their order matches the JSON
            // array. If a label repeats, only its last value is kept.
            if (dateJSONObject.has("time")) {
                LinkedHashMap<String, Integer> stringIntegerLinkedHashMap = new LinkedHashMap<String, Integer>();
                JSONArray jsonArray = dateJSONObject.optJSONArray("time");
                int length = jsonArray.length();
                for (int j = 0; j < length; j++) {
                    JSONObject jsonJSONObject = jsonArray.optJSONObject(j);
                    stringIntegerLinkedHashMap.put(jsonJSONObject.optString("label"), jsonJSONObject.optInt("value"));
                }
                // Nothing is stored for a date whose slot list is empty. Otherwise the same map is
                // passed under both label and labelDes, so the slots can be looked up by either
                // text.
                if (stringIntegerLinkedHashMap.size() > 0) {
                    detail.putDateTimes(label, stringIntegerLinkedHashMap);
                    detail.putDateTimes(labelDes, stringIntegerLinkedHashMap);
                }
            }
        }
    }

    /**
     * Refreshes the prices, the privilege flag and the shipping data of an existing OrderDetail.
     * It returns at once for a null detail or an empty response. Any exception, including one from
     * malformed JSON, is caught and dropped, so fields set before the failure keep their new
     * values and the rest keep their old ones.
     */
    public void parsePriceInfo(OrderDetail orderDetail, String resp) {
        if (orderDetail == null || StringUtils.isEmpty(resp))
            return;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // Missing prices fall back to 0.0, overwriting the previous values instead of keeping
            // them.
            orderDetail.setOriPrice(jsonObject.optDouble("oriPrice", 0.00));
            orderDetail.setSkuPrice(jsonObject.optDouble("skuPrice", 0.00));
            orderDetail.setPrice(jsonObject.optDouble("price", 0.00));
            orderDetail.setHasPrivilege(jsonObject.optInt("hasPrivilege", 0) == 1);
            // Shipping is re-parsed only when present, so a response without it leaves the earlier
            // shipping data in place.
            if (jsonObject.has("shipping")) {
                JSONObject shippingJSONObject = jsonObject.optJSONObject("shipping");
                parseShipping(orderDetail, shippingJSONObject);
            }
        } catch (Exception e) {
        }
    }
}
