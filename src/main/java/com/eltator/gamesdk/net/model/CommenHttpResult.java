package com.eltator.gamesdk.net.model;

/**
 * 服务器的通用返回：ret 为 1 时成功，否则 error 为错误码，msg 为说明
 */
public class CommenHttpResult {

	private int ret;

	private int error;

	private String msg;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
