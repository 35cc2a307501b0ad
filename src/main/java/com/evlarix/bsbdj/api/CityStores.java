/*
 * Holds the pickup stores for one city together with the city's name, map centre string, zoom
 * level, order number, a total count and a status text.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.PickupStore;

import java.util.ArrayList;

public class CityStores implements ApiEntity {

	private String orderNo;
	private int totalCount;
	private String statusText;

	/**
	 * Starts empty and has no setter, so stores accumulate only through addItem and getItems never
	 * returns null.
	 */
	private ArrayList<PickupStore> items = new ArrayList<PickupStore>();
	private String cityName;
	private String cityCenter;
	private int zoomLevel;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/** The map centre of the city, as the server gives it. */
	public String getCityCenter() {
		return cityCenter;
	}

	public void setCityCenter(String cityCenter) {
		this.cityCenter = cityCenter;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * totalCount is stored as given and is not derived from the size of items.
	 */
	public void setTotalCount(int cnt) {
		totalCount = cnt;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void addItem(PickupStore item) {
		items.add(item);
	}

	public ArrayList<PickupStore> getItems() {
		return items;
	}

}
