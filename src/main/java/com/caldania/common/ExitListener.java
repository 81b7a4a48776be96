package com.caldania.common;

/**
 * 退出监听器
 *
 */
public interface ExitListener {
	/**
	 * 退出成功
	 * @param msg
	 */
	void ExitSuccess(String msg);
	
	/**
	 * 退出失败
	 * @param failmsg
	 */
	void fail(String failmsg);
}
