/*
 * Holds one photo's id, token, size, position, orientation and URLs for several variants, and is
 * Serializable. Most string getters pass the stored value through ChineseConverter.convert before
 * returning it, while getUrl, getOriginalUrl and getExtra return it as stored. Setters keep raw
 * values, so the conversion runs on every read rather than once at storage.
 */
package com.evlarix.bsbdj.api;

import java.io.Serializable;

import com.evlarix.bsbdj.utils.strings.ChineseConverter;

public class PhotoItem implements ApiEntity, Serializable {

	private int tid;
	private String token;
	private String url;
	private String thumbUrl;
	private String coverUrl;
	private String largeUrl;
	private String mediumUrl;
	private String smallUrl;
	private String tinyUrl;
	private String originalUrl;
	private String watermarkUrl;
	private String signedUrl;
	private int position;
	private int width;
	private int height;
	private String orientation;
	private String extra;
	
	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * Callers only ever see the converted form; the raw token is reachable solely from inside this
	 * class.
	 */
	public String getToken() {
		return ChineseConverter.convert(token);
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Joins the raw token with getSuffix(), then converts the combined string in one call.
	 */
	public String getFullToken(){
		return ChineseConverter.convert(token + "" + getSuffix());
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * Returned without conversion, unlike the size-specific URL getters; PhotoList copies this raw
	 * value into upload responses.
	 */
	public String getUrl(){
		return url;
	}

	public String getThumbUrl() {
		return ChineseConverter.convert(thumbUrl);
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getCoverUrl() {
		return ChineseConverter.convert(coverUrl);
	}

	public void setCoverUrl(String coverUrl){
		this.coverUrl = coverUrl;
	}

	public String getLargeUrl() {
		return ChineseConverter.convert(largeUrl);
	}

	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	public String getMediumUrl() {
		return ChineseConverter.convert(mediumUrl);
	}

	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	public String getSmallUrl() {
		return ChineseConverter.convert(smallUrl);
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getTinyUrl() {
		return ChineseConverter.convert(tinyUrl);
	}

	public void setTinyUrl(String tinyUrl) {
		this.tinyUrl = tinyUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	/**
	 * Like getUrl, returned as stored.
	 */
	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setWatermarkUrl(String wmUrl) {
		watermarkUrl = wmUrl;
	}

	public String getWatermarkUrl() {
		return ChineseConverter.convert(watermarkUrl);
	}

	public void setSignedUrl(String signedUrl) {
		this.signedUrl = signedUrl;
	}

	public int getPosition(){
		return position;
	}
	
	public void setPosition(int pos){
		position = pos;
	}
	public String getSuffix() {
		return ChineseConverter.convert(position == 1 ? "" : "");
	}
	/**
	 * Width and height are plain ints with no range check; both stay 0 until set.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getOrientation() {
		return ChineseConverter.convert(orientation);
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
