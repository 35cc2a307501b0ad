/*
 * Stores a token string and an expiry time that starts at 0; only the token can be read back here.
 */
package com.evlarix.bsbdj.api;

public class TokenHolder implements ApiEntity {

	private long expireTime = 0;
	private String token;

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
