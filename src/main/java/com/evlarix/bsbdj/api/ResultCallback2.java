package com.evlarix.bsbdj.api;

public interface ResultCallback2<T> {

	/**
	 * 请求成功时回调
	 * 
	 * @param result
	 *            请求结果实体
	 */
	public void onSuccess(int state, T result);

	/**
	 * 请求错误时回调
	 * 
	 * @param error
	 *            请求错误
	 */
	public void onError(ApiException error);

	/**
	 * 请求发出时回调
	 */
	public void onStart();

}
