/*
 * Maps an order-detail JSON response onto a ShopOrderDetail. parseResponse reads the scalar fields
 * first, then the optional goods, sections, client actions, top menu and pickup store blocks, and
 * last the trailing flags, counts and friends list. Two private helpers build the share content,
 * merging the web share with the mini-program share, and the list of friend badges. Missing
 * scalars fall back to org.json defaults (empty string, 0, or NaN for goods prices). A missing
 * block leaves its setter uncalled, while a missing share or friends list is set to null.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ShopOrderDetail;
import com.evlarix.bsbdj.entity.OrderGoodsItem;
import com.evlarix.bsbdj.entity.Badge;
import com.evlarix.bsbdj.entity.OrderAction;
import com.evlarix.bsbdj.entity.OrderActions;
import com.evlarix.bsbdj.entity.PickupStore;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserTag;
import com.evlarix.bsbdj.sns.action.SnsAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailParser extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	public ShopOrderDetail parseResponse(String s) throws JSONException {
		ShopOrderDetail my = new ShopOrderDetail();
		JSONObject jsonObject = new JSONObject(s);
		my.setExpireTips(jsonObject.optString("expireTips"));
		my.setId(jsonObject.optString("id"));
		my.setTime(jsonObject.optString("time"));
		my.setNumber(jsonObject.optString("number"));
		my.setDescUrl(jsonObject.optString("descUrl"));
		my.setShippingFare(jsonObject.optInt("shippingFare"));
		my.setStatus(jsonObject.optInt("status"));
		// enableEdit counts as enabled only when it is exactly 1.
		boolean isPremium = jsonObject.optInt("enableEdit") == 1;
		my.setEnableEdit(isPremium);
		my.setOrderStatus(jsonObject.optString("orderStatus"));
		// Both share objects are optional; parseShare decides how they combine.
		my.setShare(parseShare(
				jsonObject.optJSONObject("share"),
				jsonObject.optJSONObject("shareWxapp")));

		// goods must be an array of objects when present: optJSONArray yields null for any other
		// type, and getJSONObject throws on a non-object element.
		if (jsonObject.has("goods")) {
			ArrayList<OrderGoodsItem> goodsList = new ArrayList<OrderGoodsItem>();
			JSONArray jsonArray = jsonObject.optJSONArray("goods");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				OrderGoodsItem goods = new OrderGoodsItem();
				goods.setId(jobj.optInt("id"));
				goods.setTitle(jobj.optString("title"));
				goods.setImage(jobj.optString("img"));
				goods.setPrice(jobj.optDouble("price"));
				goods.setDesc(jobj.optString("desc"));
				goods.setCount(jobj.optInt("cnt"));
				goodsList.add(goods);
			}
			my.setGoods(goodsList);
		}

		// Each section is appended with addSection in array order. "sections" and any "briefs" must be
		// arrays when present, or getJSONArray throws.
		if (jsonObject.has("sections")) {
			JSONArray jsonArray = jsonObject.getJSONArray("sections");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				UserTag section = new UserTag();
				section.setTitle(jobj.optString("title"));
				if (jobj.has("briefs")) {
					ArrayList<String> briefs = new ArrayList<String>();
					JSONArray jArr = jobj.getJSONArray("briefs");
					for (int j = 0; j < jArr.length(); j++) {
						briefs.add(jArr.getString(j));
					}
					section.setBriefs(briefs);
				}
				my.addSection(section);
			}
		}
		my.setTotalFee(jsonObject.optString("totalFee"));
		my.setClientDesc(jsonObject.optString("clientDesc"));
		// clientAction must be an array of objects when present. Each entry maps id to type, label
		// to text and uri to url, and is appended with addClientAction in array order.
		if (jsonObject.has("clientAction")) {
			JSONArray jsonArray = jsonObject.getJSONArray("clientAction");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject action = jsonArray.getJSONObject(i);
				SnsAction snsAction = new SnsAction();
				snsAction.setType(action.optInt("id"));
				snsAction.setText(action.optString("label"));
				snsAction.setUrl(action.optString("uri"));
				my.addClientAction(snsAction);
			}
		}
		// "topMenu" must be an object when present. A missing "items" array still sets topMenu,
		// with an empty action list.
		if (jsonObject.has("topMenu")) {
			JSONObject jobj = jsonObject.optJSONObject("topMenu");
			OrderActions myWallet = new OrderActions();
			myWallet.setTitle(jobj.optString("title"));
			ArrayList<OrderAction> actions = new ArrayList<OrderAction>();
			JSONArray jArr = jobj.optJSONArray("items");
			if (jArr != null) {
				for (int i = 0; i < jArr.length(); i++) {
					OrderAction action = new OrderAction();
					// Each menu item must be an object, or subJobj is null and optString fails.
					JSONObject subJobj = jArr.optJSONObject(i);
					action.setLabel(subJobj.optString("label"));
					action.setExtra(subJobj.optString("extra"));
					action.setAction(subJobj.optInt("action"));
					actions.add(action);
				}
			}
			myWallet.setItems(actions);
			my.setTopMenu(myWallet);
		}
		// ZTInfo must be an object when present, since jobj is dereferenced without a null check.
		if (jsonObject.has("ZTInfo")) {
			JSONObject jobj = jsonObject.optJSONObject("ZTInfo");
			PickupStore membership = new PickupStore();
			membership.setId(jobj.optInt("id"));
			membership.setName(jobj.optString("name"));
			membership.setAddress(jobj.optString("address"));
			membership.setPoint(jobj.optString("point"));
			membership.setTip(jobj.optString("point"));
			membership.setPhone(jobj.optString("phone"));
			membership.setGuidance(jobj.optString("guidance"));
			my.setZtInfo(membership);
		}

		// showPrice and hideGoodsInfo are true only for an exact 1; expired is read as a long and
		// is 0 when absent.
		my.setShowPrice(jsonObject.optInt("showPrice") == 1);
		my.setHideGoodsInfo(jsonObject.optInt("hideGoodsInfo") == 1);
		my.setMessage(jsonObject.optString("message"));
		my.setTotalCnt(jsonObject.optInt("totalCnt"));
		my.setReceivedCnt(jsonObject.optInt("receivedCnt"));
		my.setExpired(jsonObject.optLong("expired"));
		my.setFriends(parseFriends(jsonObject.optJSONArray("friends")));
		return my;
	}

	/**
	 * Returns null when the web share object is absent, even if a mini-program object exists.
	 * Otherwise it fills in the title, text, thumbnail, picture and url. When the mini-program
	 * object is present, it replaces url with that object's webpageUrl, even when that value is
	 * empty, and adds the path, user name and ticket. Example: a share url A and a shareWxapp
	 * webpageUrl B give url B.
	 */
	private ShareContent parseShare(JSONObject jobj, JSONObject miniProgramObj) {
		ShareContent share = new ShareContent();
		if (jobj == null) {
			return null;
		}
		share.setTitle(jobj.optString("title"));
		share.setText(jobj.optString("text"));
		share.setThumbUrl(jobj.optString("thumb_url"));
		share.setPicUrl(jobj.optString("pic_url"));
		share.setUrl(jobj.optString("url"));
		if (miniProgramObj != null) {
			share.setMiniProgramPath((miniProgramObj.optString("path")));
			share.setMiniProgramUserName((miniProgramObj.optString("userName")));
			share.setUrl((miniProgramObj.optString("webpageUrl")));
			share.setTicket((miniProgramObj.optString("ticket")));

		}

		return share;
	}

	/**
	 * Returns null rather than an empty list when friends is absent, not an array or empty, so
	 * callers must check for null. Elements must be objects; each becomes a Badge whose time is
	 * read as a long.
	 */
	private ArrayList<Badge> parseFriends(JSONArray jsonArray) {
		ArrayList<Badge> badges = new ArrayList<Badge>();
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jobj = jsonArray.optJSONObject(i);
			Badge item = new Badge();
			item.setMessage(jobj.optString("message"));
			item.setTime(jobj.optLong("time"));
			item.setColor(jobj.optInt("color"));
			item.setStatus(jobj.optInt("status"));
			item.setName(jobj.optString("name"));
			item.setAvatar(jobj.optString("avatar"));
			item.setReceiverOrderId(jobj.optString("receiverOrderId"));
			badges.add(item);
		}
		return badges;
	}
}
