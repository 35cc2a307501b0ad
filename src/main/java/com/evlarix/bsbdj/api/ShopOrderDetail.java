package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.OrderGoodsItem;
import com.evlarix.bsbdj.entity.Badge;
import com.evlarix.bsbdj.entity.OrderActions;
import com.evlarix.bsbdj.entity.PickupStore;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserTag;
import com.evlarix.bsbdj.sns.action.SnsAction;
import com.evlarix.bsbdj.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderDetail implements ApiEntity, Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String time;
	private String number;
	private String totalFee;
	private String clientDesc;
	private int shippingFare;
	private String orderStatus;
	private PickupStore ztInfo;
	private boolean showPrice;
	private boolean hideGoodsInfo;
	private String message;
	private String descUrl;
	private int status;
	private boolean enableEdit;
	private ShareContent share;
	private String expireTips;
	
	// 顶部菜单
	private OrderActions topMenu;

	public String getExpireTips() {
		return expireTips;
	}

	public void setExpireTips(String expireTips) {
		this.expireTips = expireTips;
	}

	public ShareContent getShare() {
		return share;
	}

	public void setShare(ShareContent share) {
		this.share = share;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setEnableEdit(boolean enableEdit) {
		this.enableEdit = enableEdit;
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

	private ArrayList<Badge> friends = new ArrayList<Badge>();

	public ArrayList<Badge> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<Badge> friends) {
		this.friends = friends;
	}

	public void setZtInfo(PickupStore ztInfo) {
		this.ztInfo = ztInfo;
	}

	private int totalCnt = 0;

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public int getReceivedCnt() {
		return receivedCnt;
	}

	public void setReceivedCnt(int receivedCnt) {
		this.receivedCnt = receivedCnt;
	}

	public long getExpired() {
		return expired;
	}

	public void setExpired(long expired) {
		this.expired = expired;
	}

	private int receivedCnt = 0;
	private long expired = 0;

	private ArrayList<SnsAction> clientActions = new ArrayList<SnsAction>();

	public void addClientAction(SnsAction post) {
		this.clientActions.add(post);
	}

	public ArrayList<SnsAction> getClientActions() {
		return clientActions;
	}

	public String getClientDesc() {
		return clientDesc;
	}

	public void setClientDesc(String clientDesc) {
		this.clientDesc = clientDesc;
	}

	private ArrayList<OrderGoodsItem> goods = new ArrayList<OrderGoodsItem>();

	public ArrayList<OrderGoodsItem> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<OrderGoodsItem> goods) {
		this.goods = goods;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private ArrayList<UserTag> sections = new ArrayList<UserTag>();

	public void addSection(UserTag tag) {
		sections.add(tag);
	}

	public boolean isShowPrice() {
		return showPrice;
	}

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isHideGoodsInfo() {
		return hideGoodsInfo;
	}

	public void setHideGoodsInfo(boolean hideGoodsInfo) {
		this.hideGoodsInfo = hideGoodsInfo;
	}

	public void setTopMenu(OrderActions orderActions) {
		this.topMenu = orderActions;

	}

	public OrderActions getTopMenu() {
		return topMenu;
	}

	public String getOrderStatus() {
		return StringUtils.isEmpty(orderStatus) ? "" : orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

}
