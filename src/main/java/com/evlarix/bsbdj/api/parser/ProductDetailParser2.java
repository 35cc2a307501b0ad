/*
 * Maps a product checkout JSON response onto an OrderDetail: the pricing and score scalars,
 * delivery options, the pickup store, one kind of accessories, and coupons. parseResponse reads
 * the scalars first, then each optional block whose key is present. The static parseDelivery
 * builds a single DeliveryOption and is reused for both delivery kinds. Values read with
 * getJSONObject, getJSONArray, getDouble or getInt make the whole parse throw JSONException when
 * they are missing or of the wrong type, while opt reads fall back to defaults.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.OrderDetail;
import com.evlarix.bsbdj.api.CouponList2;
import com.evlarix.bsbdj.entity.AccessoryItem;
import com.evlarix.bsbdj.entity.Accessories;
import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.Coupon;
import com.evlarix.bsbdj.entity.DeliveryOption;
import com.evlarix.bsbdj.entity.DeliveryOptionItem;
import com.evlarix.bsbdj.entity.PickupStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailParser2 extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	/**
	 * Public and static, so a delivery block can be parsed on its own. items must be an array of
	 * objects when present: optJSONArray returns null for any other type, and getJSONObject throws
	 * on a non-object element. Items are added in array order through addItem. disableDatePrice
	 * becomes true only for 1, while the other flags are stored as raw ints.
	 */
	public static DeliveryOption parseDelivery(JSONObject jobj)
			throws JSONException {
		DeliveryOption option = new DeliveryOption();
		option.setLabel(jobj.optString("label"));
		option.setTip(jobj.optString("tip"));
		if (jobj.has("items")) {
			JSONArray jsonArray = jobj.optJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject sub = jsonArray.getJSONObject(i);
				DeliveryOptionItem item = new DeliveryOptionItem();
				item.setValue(sub.optInt("value"));
				item.setLabel(sub.optString("label"));
				item.setEnableCoupon(sub.optInt("enableCoupon"));
				item.setEnableDiscount(sub.optInt("enableDiscount"));
				item.setOlPayDiscountMethod(sub.optInt("olPayDiscountMethod"));
				item.setOlPayDiscountAmount(sub.optString("olPayDiscountAmount"));
				item.setDisableDatePrice(sub.optInt("disableDatePrice") == 1);
				item.setEnableScore(sub.optInt("enableScore"));
				option.addItem(item);
			}
		}

		return option;
	}

	public OrderDetail parseResponse(String s) throws JSONException {
		OrderDetail product = new OrderDetail();
		JSONObject jObject = new JSONObject(s);
		// Integer flags become booleans only when they are exactly 1, so 0, 2 or a missing key all
		// give false.
		product.setCompleteInfo(jObject.optInt("enableCompleteInfo") == 1);

		product.setRoute(jObject.optString("r"));
		product.setGoodsId(jObject.optInt("goodsId"));
		// rootCate gets an explicit empty-string default; price, oriPrice and userScoreRatio come
		// back as NaN from optDouble when missing.
		product.setRootCate(jObject.optString("rootCate", ""));
		product.setPrice(jObject.optDouble("price"));
		product.setOriPrice(jObject.optDouble("oriPrice"));
		product.setNotice(jObject.optString("notice"));
		product.setUserScore(jObject.optInt("userScore"));
		product.setScoreThreshold(jObject.optInt("scoreThreshold"));
		product.setFeeThreshold(jObject.optInt("feeThreshold"));
		product.setPic(jObject.optString("pic"));
		product.setPresale(jObject.optInt("isPresale") == 1);
		product.setShippingFare(jObject.optInt("shippingFare"));
		product.setDescUrl(jObject.optString("descUrl"));
		product.setShippingTips(jObject.optString("shippingTips"));
		product.setUserScoreRatio(jObject.optDouble("userScoreRatio"));
		// The flag is inverted: a tempFlag of 0 or a missing key sets true, and any other value,
		// such as 1, sets false.
		product.setTempFlag(jObject.optInt("tempFlag", 0) == 0);

		// pdType must be an object, or getJSONObject throws. After parsing, the ZT option gets
		// type 1 and the SH option type 0. Each must be an object when present, because
		// parseDelivery dereferences it.
		if (jObject.has("pdType")) {
			JSONObject jsonObject = jObject.getJSONObject("pdType");
			product.setNonLocal(jsonObject.optInt("nonLocal"));
			product.setDeliveryTip(jsonObject.optString("tip"));
			if (jsonObject.has("ZT")) {
				DeliveryOption zt = parseDelivery(jsonObject.optJSONObject("ZT"));
				zt.setType(1);
				product.setZtOption(zt);
			}
			if (jsonObject.has("SH")) {
				DeliveryOption sh = parseDelivery(jsonObject.optJSONObject("SH"));
				sh.setType(0);
				product.setShOption(sh);
			}
		}

		// ZTInfo must be an object when present; only id, name, address and tip are read here.
		if (jObject.has("ZTInfo")) {
			JSONObject jobj = jObject.optJSONObject("ZTInfo");
			PickupStore membership = new PickupStore();
			membership.setId(jobj.optInt("id"));
			membership.setName(jobj.optString("name"));
			membership.setAddress(jobj.optString("address"));
			membership.setTip(jobj.optString("tip"));
			product.setPickupStore(membership);
		}

		// Only one kind of accessories is kept: cakeAccessories wins over flowerAccessories, which
		// wins over giftAccessories. For example, a response with both cake and flower keys gives
		// type 1 with cake data only. The cake kind can hold dishware, a candle, a chocolate brand
		// and a card. Each of these needs unitPrice, and the two text items also need maxWords, or
		// getDouble or getInt throws.
		if (jObject.has("cakeAccessories")) {
			Accessories cake = new Accessories();
			cake.setTitle("餐具/蜡烛/定制语");
			cake.setType(1);
			JSONObject jobj = jObject.optJSONObject("cakeAccessories");
			cake.setTip(jobj.optString("tip"));

			if (jobj.has("dishware")) {
				AccessoryItem dishware = new AccessoryItem();
				JSONObject obj = jobj.optJSONObject("dishware");
				dishware.setFreeCnt(obj.optInt("freeCnt"));
				dishware.setUnitPrice(obj.getDouble("unitPrice"));
				cake.setDishware(dishware);
			}

			if (jobj.has("candle")) {
				AccessoryItem candle = new AccessoryItem();
				JSONObject obj = jobj.optJSONObject("candle");
				candle.setFreeCnt(obj.optInt("freeCnt"));
				candle.setUnitPrice(obj.getDouble("unitPrice"));
				cake.setCandle(candle);
			}

			if (jobj.has("chocolateBrand")) {
				CardAccessory chocolateBrand = new CardAccessory();
				JSONObject obj = jobj.optJSONObject("chocolateBrand");
				chocolateBrand.setFreeCnt(obj.optInt("freeCnt"));
				chocolateBrand.setUnitPrice(obj.getDouble("unitPrice"));
				chocolateBrand.setMaxWords(obj.getInt("maxWords"));
				cake.setChocolateBrand(chocolateBrand);
			}

			if (jobj.has("card")) {
				CardAccessory card = new CardAccessory();
				JSONObject obj = jobj.optJSONObject("card");
				card.setFreeCnt(obj.optInt("freeCnt"));
				card.setUnitPrice(obj.getDouble("unitPrice"));
				card.setMaxWords(obj.getInt("maxWords"));
				cake.setCard(card);
			}

			product.setAccessories(cake);
		} else if (jObject.has("flowerAccessories")) {
			Accessories keke = new Accessories();
			keke.setTitle("贺卡");
			keke.setType(2);
			JSONObject jobj = jObject.optJSONObject("flowerAccessories");
			keke.setTip(jobj.optString("tip"));

			if (jobj.has("card")) {
				JSONObject obj = jobj.optJSONObject("card");
				CardAccessory card = new CardAccessory();
				card.setFreeCnt(obj.optInt("freeCnt"));
				card.setUnitPrice(obj.getDouble("unitPrice"));
				card.setMaxWords(obj.getInt("maxWords"));
				keke.setCard(card);
			}
			product.setAccessories(keke);
		} else if (jObject.has("giftAccessories")) {
			Accessories gift = new Accessories();
			gift.setTitle("贺卡");
			gift.setType(3);
			JSONObject jobj = jObject.optJSONObject("giftAccessories");
			gift.setTip(jobj.optString("tip"));
			if (jobj.has("card")) {
				JSONObject obj = jobj.optJSONObject("card");
				CardAccessory card = new CardAccessory();
				card.setFreeCnt(obj.optInt("freeCnt"));
				card.setUnitPrice(obj.getDouble("unitPrice"));
				card.setMaxWords(obj.getInt("maxWords"));
				gift.setCard(card);
			}
			product.setAccessories(gift);
		}

		// coupons must be an object, and its items an array of objects, or the get calls throw.
		// Coupons are appended with addCoupon in array order.
		if (jObject.has("coupons")) {

			JSONObject couponObject = jObject.getJSONObject("coupons");
			CouponList2 coupons = new CouponList2();
			coupons.setTip(couponObject.optString("tip"));
			if (couponObject.has("items")) {
				JSONArray j = couponObject.getJSONArray("items");
				for (int i = 0; i < j.length(); i++) {
					JSONObject sub = j.getJSONObject(i);
					Coupon coupon = new Coupon();
					coupon.setId(sub.optInt("id"));
					coupon.setName(sub.optString("name"));
					coupon.setValue(sub.optDouble("value"));
					coupon.setCreateOn(sub.optString("createOn"));
					coupon.setExpire(sub.optInt("expire"));
					coupon.setExpireOn(sub.optString("expireOn"));
					coupon.setScope(sub.optString("scope"));
					coupon.setUri(sub.optString("uri"));
					boolean disable = sub.optInt("disable") == 1;
					coupon.setDisabled(disable);
					coupon.setUseStatus(sub.optInt("useStatus"));
					// minCharge defaults to 0 rather than NaN when absent; disable and exclusive
					// are true only for 1.
					coupon.setMinCharge(sub.optDouble("minCharge", 0));
					coupon.setExclusive(sub.optInt("exclusive") == 1);
					coupons.addCoupon(coupon);
				}
			}

			product.setCoupons(coupons);
		}

		return product;
	}
}
