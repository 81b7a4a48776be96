package com.caldania.common;

/**
 * 初始化监听器
 *
 */
public interface InitListener {
	/**
	 * 请求成功
	 */
	void Success(String result);
	
	/**
	 * 请求失败
	 * @param error
	 */
	void fail(String error);
}
