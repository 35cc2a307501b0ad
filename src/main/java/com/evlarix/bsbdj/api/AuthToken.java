/*
 * Holds an API token together with its expiry time, URL and signature, and reports whether the
 * token can still be used.
 */
package com.evlarix.bsbdj.api;

import android.text.TextUtils;

public class AuthToken implements ApiEntity {

	private String token;
	private long expireTime;
	private String url;
	private String signature;
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public long getExpireTime() {
		return expireTime;
	}
	
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * Valid only when the token is non-empty and expireTime, read as epoch milliseconds against
	 * System.currentTimeMillis, lies in the future; the default expireTime of 0 always fails this
	 * test.
	 */
	public boolean isValid(){
		return !TextUtils.isEmpty(token) && expireTime > System.currentTimeMillis();
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public String getSignature(){
		return signature;
	}
}
